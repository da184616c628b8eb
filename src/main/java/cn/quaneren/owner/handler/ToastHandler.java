/*
 * Enum singleton that shows one custom centered toast at a time. Each display cancels the previous
 * toast, inflates a fresh layout with the application context and sets its text.
 */
package cn.quaneren.owner.handler;

import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quaneren.owner.R;
import cn.quaneren.owner.helper.AppHelper;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.ResourcesHelper;

public enum ToastHandler {
    builder;
    private TextView tvTips;
    private Toast mToast;

    public <T> Toast display(T content) {
        return display(content, Toast.LENGTH_SHORT);
    }

    public <T> Toast displayY(T content) {
        return display(content, Toast.LENGTH_LONG);
    }


    public Toast cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
        return mToast;
    }


    private <T> Toast display(T content, int duration) {
        try {
            // Integers are read as string resource ids; anything else goes through String.valueOf.
            // Empty text shows nothing and returns the previous toast, which may be null.
            String tips = content instanceof Integer ? ResourcesHelper.getString((Integer) content) : String.valueOf(content);
            if (!TextUtils.isEmpty(tips)) {
                mToast = build();
                tvTips.setText(tips);
                mToast.setDuration(duration);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return mToast;
    }


    private Toast build() {
        // Cancel first so the old toast is gone before mToast is overwritten; tvTips is assigned
        // here and must be set before display writes the text.
        cancel();
        final Application application = AppHelper.getApplication();
        final View toast = View.inflate(application, R.layout.toast_layout, null);
        mToast = new Toast(application);
        mToast.setView(toast);
        tvTips = toast.findViewById(R.id.toast_content);
        return mToast;
    }
}
