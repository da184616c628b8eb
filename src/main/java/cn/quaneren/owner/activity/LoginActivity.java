/*
 * Both buttons read the username, trimmed, from the same field. Login first checks the inputs and
 * the network, then shows a dialog and posts the form to /index/login through RequestHelper. The
 * response goes through StatusHandler. On acceptance, the token, the SplashActivity.LOGIN flag and
 * the username are stored in SharedPrefsHelper before MainActivity starts. Forget passes the typed
 * username to ResetPasswordActivity under Constant.DATA.
 */
package cn.quaneren.owner.activity;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quaneren.owner.R;
import cn.quaneren.owner.api.RequestHelper;
import cn.quaneren.owner.api.ServerHelper;
import cn.quaneren.owner.api.bean.resp.LoginRespBean;
import cn.quaneren.owner.base.BaseActivity;
import cn.quaneren.owner.callback.Callback;
import cn.quaneren.owner.constant.Constant;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.SharedPrefsHelper;
import cn.quaneren.owner.helper.StatusHandler;
import cn.quaneren.owner.helper.StringHelper;

import com.lzy.okgo.OkGo;

/**
 * 登录：用户名与密码登录，保存 token 与登录状态后进入 MainActivity；忘记密码进入 ResetPasswordActivity
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_user)
    AppCompatEditText et_user;
    @BindView(R.id.et_password)
    AppCompatEditText et_password;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.tv_login, R.id.tv_forget})
    public void onClick(View view) {
        // Only the username is trimmed. Example: "  bob " becomes "bob", while spaces in the
        // password are sent as typed.
        String username = String.valueOf(et_user.getText()).trim();
        switch (view.getId()) {
            case R.id.tv_login:
                String password = String.valueOf(et_password.getText());
                // The username is checked first, so when both fields are empty only the username
                // toast shows.
                if (TextUtils.isEmpty(username)) {
                    showToast("请输入用户名");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    login(username, password);
                }
                break;
            case R.id.tv_forget:
                // The username is passed even when empty; no check is made on this path.
                startActivity(new Intent(mContext, ResetPasswordActivity.class).putExtra(Constant.DATA, username));
                break;
        }
    }

    /**
     * 登录
     */
    private void login(final String username, String password) {
        try {
            // Without a network the method returns before showsDialog, so there is no dialog to
            // dismiss.
            if (!hasConnected()) {
                showToast(StringHelper.getNetworkString());
                return;
            }
            showsDialog();
            // Tags the request with this activity's context, so OkGo can cancel it by that tag.
            RequestHelper.execute(OkGo.<LoginRespBean>post(ServerHelper.buildServer("/index/login"))
                            .tag(mContext)
                            .params("username", username)
                            .params("password", password),
                    new Callback<LoginRespBean, Throwable>() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            showToast(StringHelper.getNetworkString());
                            Log.e(throwable);
                            dismissDialog();
                        }

                        @Override
                        public void onSuccessful(LoginRespBean bean) {
                            try {
                                // statusCodeHandler shows the backend's msg when the login is rejected
                                if (!StatusHandler.statusCodeHandler(mContext, bean)) {
                                    // If bean.data is null this throws; the catch below logs it
                                    // and the screen stays on login.
                                    SharedPrefsHelper.putValue(Constant.TOKEN, bean.data.token);
                                    SharedPrefsHelper.putValue(SplashActivity.LOGIN, true);
                                    SharedPrefsHelper.putValue(Constant.USER_NAME, username);
                                    startActivity(new Intent(mContext, MainActivity.class));
                                    // Finishing removes login from the back stack, so Back from
                                    // MainActivity does not return here.
                                    finish();
                                }
                            } catch (Throwable e) {
                                Log.e(e);
                            }
                            // Outside the try, so the dialog closes whether storing the result
                            // succeeded or threw.
                            dismissDialog();
                        }
                    });
        } catch (Throwable e) {
            // Covers a failure while building or sending the request, after the dialog may already
            // be shown.
            dismissDialog();
            Log.e(e);
        }
    }
}
