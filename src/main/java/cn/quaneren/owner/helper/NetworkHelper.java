/*
 * Reads the active network through the application's ConnectivityManager.
 */
package cn.quaneren.owner.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetworkHelper {

    private NetworkHelper() {
    }

    /**
     * 是否有已连接的网络
     *
     * @return true:已连接
     */
    public static boolean hasConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) AppHelper.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing manager or network counts as not connected.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            // Any exception is logged and the result falls through to false.
            Log.e(e);
        }
        return false;
    }
}
