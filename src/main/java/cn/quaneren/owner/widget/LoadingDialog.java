/*
 * Shows a progress dialog with a tip text, built through the nested Builder. showDialog reads its
 * first argument as a string resource id or a CharSequence, falls back to the loading string, and
 * shows a non-cancelable dialog on IntrepidApplication's top activity. Failures are logged rather
 * than thrown, so showDialog can return null, and dismissDialog accepts null.
 */
package cn.quaneren.owner.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.R;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.ResourcesHelper;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static LoadingDialog dismissDialog(LoadingDialog dialog) {
        try {
            if (null != dialog && dialog.isShowing()) dialog.dismiss();
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return dialog;
    }

    public static class Builder {
        private final Context mContext;
        private boolean mCancelable;
        private boolean mCancelOutside;
        private CharSequence mMessage;
        private boolean mShowMessage = true;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            mCancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading, null);
            TextView tvTips = view.findViewById(R.id.tv_tips);
            // With no message set, setText receives null and the tip shows empty.
            if (mShowMessage)
                tvTips.setText(mMessage);
            else
                tvTips.setVisibility(View.GONE);

            LoadingDialog loadingDialog = new LoadingDialog(mContext, R.style.dialog);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(mCancelable);
            loadingDialog.setCanceledOnTouchOutside(mCancelOutside);
            return loadingDialog;
        }
    }

    /**
     * Replaces the tip after creation; lookup or cast failures are logged and the dialog is
     * returned as is.
     */
    public <T> LoadingDialog setMessage(T... contents) {
        try {
            ((TextView) findViewById(R.id.tv_tips)).setText(getContent(contents));
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return this;
    }

    public static <T> LoadingDialog showDialog(T... contents) {
        LoadingDialog loadingDialog = null;

        try {
            // Cancelable is false and outside-cancel stays at its default false, so only code can
            // close this dialog.
            loadingDialog = new LoadingDialog.Builder(IntrepidApplication.getTopActivity())
                    .setMessage(getContent(contents)).setCancelable(false)
                    .create();
            loadingDialog.show();
        } catch (Throwable e) {
            Log.e(e.toString());
        }

        return loadingDialog;
    }

    /**
     * Only the first argument counts: an Integer is read as a string resource, a CharSequence is
     * used as is, and anything else, a null or an empty array yields the loading string. Example:
     * showDialog() and showDialog(42L) both show the loading text.
     */
    private static <T> CharSequence getContent(T... contents) {
        try {
            if (null != contents && contents.length > 0 && null != contents[0])
                if (contents[0] instanceof Integer) return ResourcesHelper.getString((Integer) contents[0]);
                else if (contents[0] instanceof CharSequence) return (CharSequence) contents[0];
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return ResourcesHelper.getString(R.string.loading);
    }
}
