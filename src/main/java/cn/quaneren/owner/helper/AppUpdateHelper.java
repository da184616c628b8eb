/*
 * Drives the in-app upgrade flow: showUpdateApk checks an UpgradeRespBean, shows the update dialog
 * through TipsHelper, and routes its button clicks either to an app store via LaunchHelper or to
 * downloadApk. downloadApk writes the package to a fixed path in the public Downloads folder and
 * feeds percentages to the UpdateDialog. When the file is complete, it calls installApk, which
 * opens the system package installer. Results reach the caller only through the optional Callback:
 * onFailure carries a user-facing message, and onSuccessful carries the downloaded file path.
 */
package cn.quaneren.owner.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;

import cn.quaneren.owner.R;
import cn.quaneren.owner.api.bean.origin.AppStoreBean;
import cn.quaneren.owner.api.bean.resp.UpgradeRespBean;
import cn.quaneren.owner.api.bean.wrapper.UpgradeDataBean;
import cn.quaneren.owner.api.download.DownloadService;
import cn.quaneren.owner.api.download.services.DownloadCallback;
import cn.quaneren.owner.callback.Callback;
import cn.quaneren.owner.callback.DialogCallback;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.handler.ToastHandler;
import cn.quaneren.owner.widget.UpdateDialog;

import java.io.File;

/**
 * 描述：应用更新帮助类
 */
public final class AppUpdateHelper {

    private AppUpdateHelper() {
    }

    /**
     * 显示更新的对话框
     *
     * @param resp     UpgradeRespBean
     * @param callback Callback
     */
    public static void showUpdateApk(UpgradeRespBean resp, final Callback<String, String> callback) {
        // Any failure, including a null resp.data, reports the network message through the
        // callback instead of throwing.
        try {
            if (resp != null && resp.isSuccessful()) {
                // The store check is computed first and kept, because the positive button later
                // tries the store only when it applied.
                final boolean storeUpgrade = resp.verifyStoreUpdate(5);
                if (storeUpgrade || resp.verifyUpdate(5)) {
                    final UpgradeDataBean upgradeDataBean = resp.data;
                    // Only TYPE_FORCE counts as forced; in that case the dialog is shown with its
                    // forced flag set, and the click loop below treats every Dialog argument
                    // specially.
                    final boolean normal = UpgradeRespBean.TYPE_FORCE != upgradeDataBean.forced;
                    String versionName = upgradeDataBean.versionName;
                    String updateContent = upgradeDataBean.content;
                    TipsHelper.showDialog(versionName, updateContent, !normal, new DialogCallback() {
                        @Override
                        public void onClick(int which, Object... args) {
                            try {
                                UpdateDialog updateDialog = null;
                                // Scans the untyped click args; the last UpdateDialog among them
                                // is kept for the progress, dismissal and install steps.
                                for (Object object : args) {
                                    if (object instanceof UpdateDialog) {
                                        updateDialog = (UpdateDialog) object;
                                    }
                                    // For a forced update, each Dialog argument goes through
                                    // SystemHelper.reflect with "mShowing" and false.
                                    if (object instanceof Dialog && !normal) {
                                        Dialog dialog = (Dialog) object;
                                        SystemHelper.reflect(dialog, "mShowing", false);
                                    }
                                }
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        AppStoreBean appStoreBean = upgradeDataBean.appStore;
                                        // When the store upgrade does not apply or the launch
                                        // fails, control falls through to downloading from
                                        // upgradeDataBean.url.
                                        if (storeUpgrade && LaunchHelper.launchAppStoreActivity(AppHelper.getApplication(), appStoreBean.params)) {
                                            break;
                                        } else {
                                            // Every download goes to the same Owner/upgrade.apk
                                            // path under the public Downloads directory.
                                            String filePath = StringHandler.format("%s/%s/upgrade.apk", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Owner");
                                            downloadApk(filePath, upgradeDataBean.url, updateDialog, callback);
                                        }
                                        break;
                                    }
                                    // Declining dismisses the dialog and reports "以后更新" through
                                    // onFailure, so callers see postponement as a failure result.
                                    case DialogInterface.BUTTON_NEGATIVE: {
                                        if (null != updateDialog) {
                                            updateDialog.dismiss();
                                        }
                                        if (null != callback) {
                                            callback.onFailure("以后更新");
                                        }
                                        break;
                                    }
                                    // 点击安装已下载的文件
                                    case 1000: {
                                        // Code 1000 expects a View whose R.id.tag_key tag holds
                                        // the file path. If that file is missing, a toast is shown
                                        // and the dialog is reset with hideUpdate().
                                        for (Object object : args) {
                                            if (object instanceof View) {
                                                View view = (View) object;
                                                File file = new File(String.valueOf(view.getTag(R.id.tag_key)));
                                                if (file.exists()) {
                                                    installApk(view.getContext(), file);
                                                } else {
                                                    if (null != updateDialog) {
                                                        ToastHandler.builder.display("更新文件未找到，请重新下载");
                                                        updateDialog.hideUpdate();
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            } catch (Throwable e) {
                                if (null != callback) {
                                    callback.onFailure(StringHelper.getNetworkString());
                                }
                                Log.e(e.toString());
                            }
                        }
                    });
                } else {
                    // A successful response with no applicable upgrade reports the R.string.latest
                    // text.
                    if (null != callback) {
                        callback.onFailure(ResourcesHelper.getString(R.string.latest));
                    }
                }
            } else {
                if (null != callback) {
                    callback.onFailure(StringHelper.getNetworkString());
                }
            }
        } catch (Throwable e) {
            if (null != callback) {
                callback.onFailure(StringHelper.getNetworkString());
            }
            Log.e(e.toString());
        }
    }

    /**
     * 下载更新
     *
     * @param filePath     文件的存储路径
     * @param downloadUrl  文件的下载地址
     * @param updateDialog 更新的对话框
     * @param callback     Callback
     * @return boolean
     */
    public static boolean downloadApk(final String filePath, final String downloadUrl, final UpdateDialog updateDialog, final Callback<String, String> callback) {
        // Returns false without starting anything when either the path or the URL is empty; true
        // only means the download was handed to DownloadService.
        if (!StringHandler.isEmpty(filePath) && !StringHandler.isEmpty(downloadUrl)) {
            DownloadCallback downloadCallback = new DownloadCallback() {
                // Total length from the first progress call with a positive total; stays -1 when
                // the server never reports one.
                private long mLength = -1;

                @Override
                public void onStart() {
                    Log.e(StringHandler.format("Thread -> %s", Thread.currentThread().getName()));
                }

                @Override
                public int onProgress(long currentLength, long totalLength) {
                    // Only the first positive total is stored, so later changes in totalLength do
                    // not move the expected size.
                    if (0L < totalLength && 0L >= mLength) {
                        mLength = totalLength;
                    }
                    // Float division keeps the fraction: 512 of 2048 bytes gives 0.25 * 100 = 25.
                    int percent = (int) ((currentLength / (float) totalLength) * 100);
                    if (null != updateDialog) {
                        updateDialog.updateProgress(percent);
                    }
                    Log.e(StringHandler.format("Thread -> %s -> %s -> %s -> %s -> %s", Thread.currentThread().getName(), percent, currentLength, totalLength, mLength));
                    return 0;
                }

                @Override
                public void onSuccess() {
                    if (null != updateDialog) {
                        final File file = new File(filePath);
                        // With no length from the server, the completed download is taken whole.
                        if (0L > mLength || file.length() == mLength) {
                            // Opens the installer after a delay passed as 2 * 1000 to the dialog's
                            // postDelayed. Exceptions from the callback are logged so that they
                            // cannot skip the install.
                            updateDialog.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (null != callback) {
                                            callback.onSuccessful(filePath);
                                        }
                                    } catch (Throwable e) {
                                        Log.e(e.toString());
                                    }
                                    // If the installer cannot be started, the dialog is given the
                                    // saved path through hideUpdate(filePath) rather than being
                                    // reset.
                                    if (!installApk(updateDialog.getContext(), file)) {
                                        updateDialog.hideUpdate(filePath);
                                    }
                                }
                            }, 2 * 1000, filePath);
                        } else {
                            // A size that differs from the expected length is treated as an
                            // incomplete download: the dialog is reset and no callback is invoked.
                            updateDialog.hideUpdate();
                        }
                    }
                    Log.e(StringHandler.format("Thread -> %s", Thread.currentThread().getName()));
                }

                @Override
                public void onFailure(Throwable e) {
                    // Download errors only reset the dialog and log; the Callback is not told.
                    if (null != updateDialog) {
                        updateDialog.hideUpdate();
                    }
                    Log.e(StringHandler.format("Thread -> %s -> %s", Thread.currentThread().getName(), e.toString()));
                }
            };
            DownloadService.download(downloadCallback, filePath, downloadUrl);
            return true;
        }
        return false;
    }

    /**
     * 安装Apk文件
     *
     * @param context Context
     * @param file    File
     * @return boolean
     */
    public static boolean installApk(Context context, File file) {
        try {
            if (null != context && null != file && file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, StringHandler.format("%s.fileProvider", "cn.quaneren.owner"), file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The grant flags let the installer read the content URI that the FileProvider
                // issued.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return false;
    }

}
