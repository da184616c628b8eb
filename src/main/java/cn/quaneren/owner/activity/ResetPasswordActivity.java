/*
 * Runs a three-step password reset. Step one takes a user name and asks the server for the
 * account. Step two sends a verification code to that account's mobile and takes the code. Step
 * three takes a new password and submits it with the earlier values. one_container, two_container
 * and three_container act as the three step panels. The first visible one, checked in that order,
 * decides which button the shared text watcher enables and where back navigation goes. mUserName,
 * mMobile and mVerifyCode carry values from earlier steps into later requests. mTask runs a
 * countdown on tv_user_two_right after a code has been sent.
 */
package cn.quaneren.owner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quaneren.owner.R;
import cn.quaneren.owner.api.RequestHelper;
import cn.quaneren.owner.api.ServerHelper;
import cn.quaneren.owner.api.bean.origin.UserBean;
import cn.quaneren.owner.api.bean.resp.CodeRespBean;
import cn.quaneren.owner.api.bean.resp.UserRespBean;
import cn.quaneren.owner.base.LocationActivity;
import cn.quaneren.owner.callback.Callback;
import cn.quaneren.owner.constant.Constant;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.ImageHelper;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.StatusHandler;
import cn.quaneren.owner.helper.StringHelper;
import cn.quaneren.owner.helper.ViewHelper;
import cn.quaneren.owner.widget.CommonDialog;
import cn.quaneren.owner.widget.MultipleTitleBar;

import com.lzy.okgo.OkGo;

import java.util.regex.Pattern;

/**
 * The activity itself is the TextWatcher registered on all three input fields.
 */
public class ResetPasswordActivity extends LocationActivity implements TextWatcher {
    @BindView(R.id.root_container)
    View root_container;
    /**
     * 标题
     */
    @BindView(R.id.mtb_title)
    MultipleTitleBar mtb_title;

    /**
     * 用户名
     */
    @BindView(R.id.one_container)
    View one_container;
    @BindView(R.id.et_user)
    AppCompatEditText et_user;
    @BindView(R.id.tv_one)
    AppCompatTextView tv_one;

    /**
     * 手机
     */
    @BindView(R.id.two_container)
    View two_container;
    @BindView(R.id.two_child_container)
    View two_child_container;

    @BindView(R.id.iv_image)
    AppCompatImageView iv_image;
    @BindView(R.id.tv_name)
    AppCompatTextView tv_name;
    @BindView(R.id.tv_number)
    AppCompatTextView tv_number;

    @BindView(R.id.et_user_two)
    AppCompatEditText et_user_two;
    @BindView(R.id.tv_user_two_right)
    AppCompatTextView tv_user_two_right;

    @BindView(R.id.tv_two)
    AppCompatTextView tv_two;

    /**
     * 密码
     */
    @BindView(R.id.three_container)
    View three_container;
    @BindView(R.id.et_user_three)
    AppCompatEditText et_user_three;
    @BindView(R.id.tv_three)
    AppCompatTextView tv_three;

    /**
     * Step-three rule: 6 to 20 ASCII letters or digits and nothing else. "abc123" passes, while
     * "abc12" (too short) and "abc_123" (underscore) fail. The anchors make find() test the whole
     * input.
     */
    private final Pattern REGEX_COMPILE = Pattern.compile("^[a-zA-Z0-9]{6,20}$");

    /**
     * Set from et_user when the step-one button is pressed, and sent with the code and password
     * requests.
     */
    private String mUserName;
    /**
     * Full mobile number from the last successful user query. It is sent as is, while the screen
     * shows only a masked form.
     */
    private String mMobile;
    /**
     * Code captured when leaving step two. It is sent to the server only with the new password.
     */
    private String mVerifyCode;

    private final int TIME_60 = 60;
    /**
     * Seconds left in the resend countdown. It goes back to TIME_60 each time a countdown starts.
     */
    private int mCodeTime = TIME_60;
    /**
     * Each run shows the remaining seconds, decrements, and reposts itself one second later.
     * Starting from 60 the label shows 60, 59 … 1, and the run after 1 sees 0 and restores the
     * button.
     */
    private Runnable mTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Ends the loop once unbinding has cleared the view.
                if (null == tv_user_two_right) {
                    return;
                }
                if (mCodeTime <= 0) {
                    resetVerifyCode(2);
                    return;
                }
                // Post-decrement: the label shows the current value, and the next run sees one
                // less.
                tv_user_two_right.setText(StringHandler.format("%ss后重新获取", mCodeTime--));
                tv_user_two_right.postDelayed(mTask, 1000);
            } catch (Throwable e) {
                Log.e(e);
            }
        }
    };

    @Override
    public void initSetting() {
        super.initSetting();
        setStatusColor(Color.WHITE);
    }

    @Override
    public void initData() {
        // Top padding is three quarters of the status bar height; for example, a 96 px bar gives
        // 72 px.
        ViewHelper.setPadding(root_container, (int) (ViewHelper.getStatusHeight() * 0.75F));

        mtb_title.setLeftImage(R.mipmap.icon_arrow_left_black)
                .setTitle("忘记密码", Color.BLACK)
                .setRightThreeInvisibleImage();

        // The left title button first steps back one panel. It closes the screen only when
        // hasGoBack finds neither later panel visible.
        mtb_title.setTitleListener(new MultipleTitleBar.TitleListener() {
            @Override
            public void onClick(View leftView, View rightView) {
                if (hasGoBack()) {
                    return;
                }
                ResetPasswordActivity.this.finish();
            }
        });


        Intent intent = getIntent();
        // The user name passed in by the caller pre-fills step one. The watcher is attached only
        // after this, so the initial text never reaches onTextChanged, and tv_one's state is set
        // by hand on the next line.
        et_user.setText(mUserName = intent.getStringExtra(Constant.DATA));
        tv_one.setEnabled(!TextUtils.isEmpty(mUserName));
        et_user.addTextChangedListener(this);
        et_user_two.addTextChangedListener(this);
        et_user_three.addTextChangedListener(this);

        ViewHelper.requestFocusFromTouch(et_user);
    }

    /**
     * One handler for all four buttons, dispatched by view id.
     */
    @OnClick({R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_user_two_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_one:
                // The name is re-read and trimmed from the field each time, so an edit after an
                // earlier lookup is what gets queried.
                mUserName = getContent(et_user);
                if (TextUtils.isEmpty(mUserName)) {
                    showToast("请输入用户名");
                } else {
                    queryUserInfo(mUserName);
                }
                break;
            case R.id.tv_user_two_right:
                // Uses the mobile from the last user query, not anything typed in step two.
                queryVerifyCode(mUserName, mMobile);
                break;
            case R.id.tv_two:
                // The password field is cleared while step two is still visible, so the watcher
                // updates tv_two rather than tv_three. tv_three is therefore disabled explicitly
                // on the next line.
                et_user_three.setText("");
                tv_three.setEnabled(false);
                mVerifyCode = getContent(et_user_two);
                two_container.setVisibility(View.GONE);
                three_container.setVisibility(View.VISIBLE);
                ViewHelper.requestFocusFromTouch(et_user_three);
                break;
            case R.id.tv_three:
                changePassword(mUserName, mMobile, mVerifyCode, getContent(et_user_three));
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by all three fields. It checks only which panel is visible, not which field changed.
     * Step one needs any text. Step two needs at least 4 characters: "123" keeps tv_two off and
     * "1234" turns it on. Step three needs the password pattern.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (one_container.getVisibility() == View.VISIBLE) {
            tv_one.setEnabled(s.length() > 0);
        } else if (two_container.getVisibility() == View.VISIBLE) {
            tv_two.setEnabled(s.length() >= 4);
        } else if (three_container.getVisibility() == View.VISIBLE) {
            tv_three.setEnabled(REGEX_COMPILE.matcher(s).find());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Back first steps back one panel and is consumed. If hasGoBack steps back nothing, the key
     * goes to the default handling, which can close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && hasGoBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves back one step and returns true. It returns false when neither the step-three nor the
     * step-two panel is visible, and also when anything here throws. The revealed step's button is
     * enabled whenever its field is non-empty.
     */
    private boolean hasGoBack() {
        try {
            if (three_container.getVisibility() == View.VISIBLE) {
                three_container.setVisibility(View.GONE);
                two_container.setVisibility(View.VISIBLE);
                tv_two.setEnabled(!TextUtils.isEmpty(getContent(et_user_two)));
                return true;
            }
            if (two_container.getVisibility() == View.VISIBLE) {
                two_container.setVisibility(View.GONE);
                one_container.setVisibility(View.VISIBLE);
                tv_one.setEnabled(!TextUtils.isEmpty(getContent(et_user)));
                return true;
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return false;
    }

    private String getContent(TextView textView) {
        // Field text with surrounding whitespace removed. Every value this screen reads from an
        // input comes through here.
        return String.valueOf(textView.getText()).trim();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_reset_password;
    }

    // 1 starts the countdown; any other flag stops it and restores the default label
    private void resetVerifyCode(int flag) {
        // Flag 1 starts the countdown. Callers pass 0 and 2 for the other branch.
        try {
            if (null == tv_user_two_right) {
                return;
            }
            // Starting restarts the counter at 60 and queues mTask's first run on the view's
            // message queue.
            if (1 == flag) {
                mCodeTime = TIME_60;
                tv_user_two_right.post(mTask);
            } else {
                // Removing pending ticks keeps an older countdown from overwriting the restored
                // label.
                tv_user_two_right.removeCallbacks(mTask);
                tv_user_two_right.setText("获取验证码");
            }
            // Flag 0 sets input type 0; flags 1 and 2 set the visible-password variation.
            et_user_two.setInputType(0 != flag ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : 0);
            // The resend button is disabled only while a countdown is running.
            tv_user_two_right.setEnabled(1 != flag);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    /**
     * 查询用户信息
     */
    private void queryUserInfo(final String username) {
        try {
            // The offline check comes before the progress dialog is shown, so this early return
            // has nothing to dismiss.
            if (!hasConnected()) {
                showToast(StringHelper.getNetworkString());
                return;
            }
            showsDialog();
            // Posts the user name. The request is tagged with the context, so requests can be
            // looked up by that tag.
            RequestHelper.execute(OkGo.<UserRespBean>post(ServerHelper.buildServer("/index/user"))
                            .tag(mContext)
                            .params("username", username),
                    new Callback<UserRespBean, Throwable>() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            Log.e(throwable);
                            dismissDialog();
                        }

                        @Override
                        public void onSuccessful(UserRespBean bean) {
                            try {
                                // Proceeds only when statusCodeHandler returns false for the
                                // response.
                                if (!StatusHandler.statusCodeHandler(mContext, bean)) {
                                    UserBean user = bean.data.user;
                                    ImageHelper.imageLoader(mContext, iv_image, user.headPic, R.mipmap.icon_image);
                                    // With no mobile on the account, a dialog shows the server's
                                    // hint and the screen stays on step one.
                                    if (StringHandler.isEmpty(mMobile = user.mobile)) {
                                        CommonDialog.showDialog("温馨提示", user.hintMobile, "确认");
                                    } else {
                                        tv_name.setText(user.name);
                                        // Masks characters 3 to 6, so 13812345678 shows as
                                        // 138****5678. A number shorter than 3 characters makes
                                        // replace throw, and the catch below logs it.
                                        tv_number.setText(new StringBuilder(mMobile).replace(3, 7, "****"));
                                        // Stops any countdown left from an earlier lookup and
                                        // empties the code field before step two appears.
                                        resetVerifyCode(0);
                                        et_user_two.setText("");
                                        one_container.setVisibility(View.GONE);
                                        two_container.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e(e);
                            }
                            // Reached after both a normal and a caught failure, so the progress
                            // dialog closes in either case.
                            dismissDialog();
                        }
                    });
        } catch (Throwable e) {
            dismissDialog();
            Log.e(e);
        }
    }

    /**
     * 获取验证码
     */
    private void queryVerifyCode(String username, String mobile) {
        try {
            if (!hasConnected()) {
                showToast(StringHelper.getNetworkString());
                return;
            }
            showsDialog();
            // Sends both the user name and the stored mobile. The server answers with a message
            // that is shown on success.
            RequestHelper.execute(OkGo.<CodeRespBean>post(ServerHelper.buildServer("/shop/account/pwdCode"))
                            .tag(mContext)
                            .params("username", username)
                            .params("mobile", mobile),
                    new Callback<CodeRespBean, Throwable>() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            // A failed request restores the resend button so the user can try
                            // again.
                            showToast(StringHelper.getNetworkString());
                            resetVerifyCode(0);
                            Log.e(throwable);
                            dismissDialog();
                        }

                        @Override
                        public void onSuccessful(CodeRespBean bean) {
                            try {
                                // A response that statusCodeHandler returns true for also restores
                                // the button. Otherwise the server message is shown and the
                                // 60-second countdown starts.
                                if (StatusHandler.statusCodeHandler(mContext, bean)) {
                                    resetVerifyCode(0);
                                } else {
                                    ViewHelper.requestFocusFromTouch(et_user_two);
                                    showToast(bean.msg);
                                    resetVerifyCode(1);
                                }
                            } catch (Throwable e) {
                                Log.e(e);
                            }
                            dismissDialog();
                        }
                    });
        } catch (Throwable e) {
            dismissDialog();
            Log.e(e);
        }
    }

    /**
     * 更改密码
     */
    private void changePassword(String username, String mobile, String code, String password) {
        try {
            if (!hasConnected()) {
                showToast(StringHelper.getNetworkString());
                return;
            }
            showsDialog();
            // Submits all four values gathered across the steps in one request.
            RequestHelper.execute(OkGo.<CodeRespBean>post(ServerHelper.buildServer("/shop/account/pwdUpdate"))
                            .tag(mContext)
                            .params("username", username)
                            .params("mobile", mobile)
                            .params("password", password)
                            .params("code", code),
                    new Callback<CodeRespBean, Throwable>() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            showToast(StringHelper.getNetworkString());
                            Log.e(throwable);
                            dismissDialog();
                        }

                        @Override
                        public void onSuccessful(CodeRespBean bean) {
                            try {
                                // When statusCodeHandler returns false, the server message is
                                // shown and the screen closes. Otherwise the screen stays on step
                                // three.
                                if (!StatusHandler.statusCodeHandler(mContext, bean)) {
                                    showToast(bean.msg);
                                    ResetPasswordActivity.this.finish();
                                }
                            } catch (Throwable e) {
                                Log.e(e);
                            }
                            dismissDialog();
                        }
                    });
        } catch (Throwable e) {
            dismissDialog();
            Log.e(e);
        }
    }
}
