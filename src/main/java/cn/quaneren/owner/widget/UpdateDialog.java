/*
 * showDialog stores the callback and the forcible flag, then shows the buttons. onClick turns a
 * click into a code for DialogCallback. The tag_key tag on the update button is the shared state:
 * null means download, and a path means install. updateProgress swaps the buttons for the progress
 * bar. The hideUpdate variants and postDelayed set that tag, so the next click on the same button
 * takes a different path.
 */
package cn.quaneren.owner.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quaneren.owner.R;
import cn.quaneren.owner.callback.DialogCallback;
import cn.quaneren.owner.handler.StringHandler;

/**
 * 更新对话框：立即更新(BUTTON_POSITIVE)、以后更新(BUTTON_NEGATIVE，强制更新时不提供)、
 * 下载进度，以及下载完成后的安装(1000，按钮的 tag_key 为文件路径)
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private final TextView mTitle;
    private final TextView mContent;
    private final ProgressBar mProgress;
    private final TextView mUpdate;
    private final TextView mLater;
    private DialogCallback mCallback;
    /**
     * Kept so that every later showButton call hides the "later" button for a forced update, not
     * only the first one.
     */
    private boolean mForcible;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_update);
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_content);
        mProgress = findViewById(R.id.pb_progress);
        mUpdate = findViewById(R.id.tv_update);
        mLater = findViewById(R.id.tv_later);
        mUpdate.setOnClickListener(this);
        mLater.setOnClickListener(this);
        // Back and outside touches do nothing, so the dialog closes only through the callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public UpdateDialog showDialog(String versionName, String content, boolean forcible, DialogCallback callback) {
        mCallback = callback;
        mTitle.setText(StringHandler.format("发现新版本 %s", StringHandler.defVal(versionName)));
        mContent.setText(content);
        mForcible = forcible;
        showButton();
        show();
        return this;
    }

    @Override
    public void onClick(View view) {
        // Without a callback, clicks are dropped.
        if (mCallback == null) return;
        if (view == mLater) {
            mCallback.onClick(DialogInterface.BUTTON_NEGATIVE, this);
        } else if (view.getTag(R.id.tag_key) != null) {
            mCallback.onClick(1000, this, view);
        } else {
            mCallback.onClick(DialogInterface.BUTTON_POSITIVE, this);
        }
    }

    /**
     * 显示下载进度，隐藏按钮
     */
    public void updateProgress(int percent) {
        mUpdate.setVisibility(View.GONE);
        mLater.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setProgress(percent);
    }

    /**
     * 下载失败：恢复按钮，可重新下载
     */
    public void hideUpdate() {
        // Clearing the tag sends the next click back to BUTTON_POSITIVE.
        mUpdate.setTag(R.id.tag_key, null);
        mUpdate.setText("立即更新");
        showButton();
    }

    /**
     * 下载完成但未能安装：按钮改为安装该文件
     */
    public void hideUpdate(String path) {
        // Example: with path "/x/app.apk", the next click sends 1000 and the view whose tag holds
        // that path.
        mUpdate.setTag(R.id.tag_key, path);
        mUpdate.setText("立即安装");
        showButton();
    }

    private void showButton() {
        mProgress.setVisibility(View.GONE);
        mUpdate.setVisibility(View.VISIBLE);
        // Forced updates keep only the update button.
        mLater.setVisibility(mForcible ? View.GONE : View.VISIBLE);
    }

    /**
     * 记下已下载文件的路径，延时执行任务
     */
    public boolean postDelayed(Runnable runnable, long delay, String path) {
        // Sets the same tag as hideUpdate(path), so a click before or after the delayed task sends
        // 1000.
        mUpdate.setTag(R.id.tag_key, path);
        return mUpdate.postDelayed(runnable, delay);
    }
}
