/*
 * Shows a title, a message and a confirm button in a dialog sized to three quarters of the display
 * width, and sends the confirm click to a DialogCallback. Construction inflates the layout and
 * binds views through ButterKnife, so the fields are ready before show(...) fills them. The static
 * showDialog helpers build the dialog on IntrepidApplication's top activity and log any failure,
 * returning null if construction fails. The default callback dismisses the dialog it receives.
 * hideDialog is the matching dismiss that tolerates null.
 */
package cn.quaneren.owner.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.R;
import cn.quaneren.owner.callback.DialogCallback;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.ResourcesHelper;

/**
 * One-button dialog. Touching outside never closes it. Back is ignored unless
 * setBackCancel(true) is called after show(...).
 */
public class CommonDialog extends Dialog {

    @BindView(R.id.root_container)
    ConstraintLayout root_container;

    @BindView(R.id.dialog_container)
    ConstraintLayout dialog_container;

    @BindView(R.id.tv_title)
    AppCompatTextView tv_title;

    @BindView(R.id.tv_content)
    AppCompatTextView tv_content;

    @BindView(R.id.tv_confirm)
    AppCompatTextView tv_confirm;

    /**
     * Kept in step with the cancelable flag; onKeyDown reads it to decide whether back is
     * swallowed.
     */
    private boolean mBackCancel;
    private Context mContext;
    private DialogCallback mDialogCallback;

    public CommonDialog(@NonNull Context context) {
        this(context, R.style.Dialog);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected CommonDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The views must exist before ButterKnife.bind, which finds them by id in this dialog's
        // content.
        setContentView(View.inflate(context, R.layout.dialog_common, null));

        ButterKnife.bind(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Without a window there is nothing to size, so gravity and width stay at the theme's
        // defaults.
        if (window == null) return;
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Example: with 1080 at index 0 of getDisplayMetrics(), the width becomes (int)(1080 *
        // 0.75) = 810.
        layoutParams.width = (int) (ResourcesHelper.getDisplayMetrics()[0] * .75f);
        window.setAttributes(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true consumes back, so the superclass never cancels; other keys pass through.
        if (KeyEvent.KEYCODE_BACK == keyCode && !mBackCancel) return true;
        return super.onKeyDown(keyCode, event);
    }


    @OnClick(R.id.tv_confirm)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                if (null == mDialogCallback) return;
                // The clicked view and this dialog are passed along, so a callback can dismiss the
                // dialog through its arguments.
                mDialogCallback.onClick(BUTTON_POSITIVE, view, this);
                break;
        }
    }

    public CommonDialog setBackCancel(boolean backCancel) {
        mBackCancel = backCancel;
        // Cancelable follows the flag so that, once enabled, the superclass can also cancel on
        // back.
        setCancelable(backCancel);
        return this;
    }

    public CommonDialog show(String title, String content, String confirm, DialogCallback dialogCallback) {
        // Every show resets back handling, so setBackCancel(true) must be called again afterwards.
        setBackCancel(false);
        mDialogCallback = dialogCallback;
        // An empty title leaves the current text, which on first use is what the layout provides.
        if (!StringHandler.isEmpty(title)) tv_title.setText(title);
        tv_content.setText(content);
        tv_confirm.setText(confirm);
        show();
        return this;
    }

    public static <T extends Dialog> T hideDialog(T dialog) {
        try {
            // Dismiss errors are logged and ignored; the same reference is returned so callers can
            // reassign their field.
            if (null != dialog && dialog.isShowing()) dialog.dismiss();
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return dialog;
    }

    public static CommonDialog showDialog(String title, String content, String confirm) {
        return showDialog(title, content, confirm, new DialogCallback() {
            @Override
            public void onClick(int triggerCode, Object... context) {
                // Dismisses every Dialog among the arguments, and those include the dialog itself
                // because onClick passes it.
                if (null == context || context.length <= 0) return;
                for (Object object : context) {
                    try {
                        if (object instanceof Dialog) ((Dialog) object).dismiss();
                    } catch (Throwable e) {
                        Log.e(e.toString());
                    }
                }
            }
        });
    }

    public static CommonDialog showDialog(String title, String content, String confirm, DialogCallback dialogCallback) {
        CommonDialog commonDialog = null;

        try {
            commonDialog = new CommonDialog(IntrepidApplication.getTopActivity());
            commonDialog.show(title, content, confirm, dialogCallback);
        } catch (Throwable e) {
            Log.e(e.toString());
        }

        return commonDialog;
    }
}
