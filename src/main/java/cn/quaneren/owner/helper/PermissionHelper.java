package cn.quaneren.owner.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.quaneren.owner.R;
import cn.quaneren.owner.callback.OnPermissionsListener;
import cn.quaneren.owner.handler.ToastHandler;

/**
 * Runtime permission helpers built on the support library.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Request for permissions.
     *
     * @param activity   Activity
     * @param tips       提示文本
     * @param requestId  requestId
     * @param callback   {@link OnPermissionsListener}
     * @param permission permission
     */
    public static void requestPermissions(Activity activity, String tips, int requestId, OnPermissionsListener callback, String... permission) {
        // Null or no permissions return without calling the callback at all.
        if (permission == null || permission.length <= 0) return;
        // Below Android M, permissions are granted at install, so success is reported at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) callback.onPermissionGranted();
        } else {
            // True when at least one permission is missing. If all are granted, the callback fires
            // without asking.
            boolean missing = checkEachSelfPermission(activity, permission);
            if (missing) {
                // Here the result goes to the activity's onRequestPermissionsResult under
                // requestId, not to callback.
                requestEachPermissions(activity, tips, requestId, callback, permission);
            } else {
                if (callback != null) callback.onPermissionGranted();
            }
        }
    }

    /**
     * Request for permissions.
     *
     * @param activity   Activity
     * @param tips       提示文本
     * @param requestId  requestId
     * @param callback   {@link OnPermissionsListener}
     * @param permission permission
     */
    public static void requestEachPermissions(Activity activity, String tips, int requestId, OnPermissionsListener callback, String... permission) {
        // Rationale is shown only when the user denied earlier without choosing never to be asked
        // again.
        boolean shouldShow = shouldShowRequestPermissionRationale(activity, permission);
        if (shouldShow) {
            showRationaleDialog(activity, tips, requestId, callback, permission);
        } else {
            ActivityCompat.requestPermissions(activity, permission, requestId);
        }
    }

    /**
     * Show Rationale dialog for user's choice.
     *
     * @param activity   Activity
     * @param tips       提示文本
     * @param requestId  requestId
     * @param callback   {@link OnPermissionsListener}
     * @param permission permission
     */
    public static void showRationaleDialog(Activity activity, String tips, int requestId, OnPermissionsListener callback, String... permission) {
        // Not cancelable, so the user must pick. Confirm requests again; cancel reports denial, or
        // shows a toast when there is no callback.
        new AlertDialog.Builder(activity)
                .setTitle(ResourcesHelper.getString(R.string.tips))
                .setMessage(tips)
                .setPositiveButton(ResourcesHelper.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permission, requestId);
                    }
                }).setNegativeButton(ResourcesHelper.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback == null)
                    ToastHandler.builder.display(ResourcesHelper.getString(R.string.permission));
                else callback.onPermissionDenied();
            }
        }).setCancelable(false).show();
    }

    /**
     * Check whether any permission in group needs a rationale
     *
     * @param activity   Activity
     * @param permission permission
     * @return boolean
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permission) {
        // One permission needing a rationale brings up the dialog for the whole group.
        for (String s : permission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether any permission in group is not granted
     *
     * @param activity   Activity
     * @param permission permission
     * @return boolean
     */
    public static boolean checkEachSelfPermission(Activity activity, String... permission) {
        for (String s : permission) {
            int perm = ContextCompat.checkSelfPermission(activity, s);
            if (perm != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check whether all permission has been authorization.
     *
     * @param grantResults grantResults
     * @return boolean
     */
    public static boolean checkEachPermissionsGranted(int... grantResults) {
        // An empty array, as delivered when the request is interrupted, counts as denied.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
