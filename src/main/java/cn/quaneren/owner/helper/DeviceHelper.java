/*
 * Builds a manufacturer|brand|board string from Build and tests, ignoring case, whether a given
 * fragment appears in it.
 */
package cn.quaneren.owner.helper;

import android.os.Build;

import cn.quaneren.owner.handler.StringHandler;

/**
 * 描述：设备信息帮助类
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    public static String generateBrandInfo() {
        String brandInfo = "";
        try {
            brandInfo = StringHandler.format("%s|%s|%s", Build.MANUFACTURER, Build.BRAND, Build.BOARD);
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return brandInfo;
    }

    public static boolean has(String deviceInfo) {
        boolean has = false;
        if (!StringHandler.isEmpty(deviceInfo)) {
            try {
                // Both sides are upper-cased before contains, so "abc" matches "X|ABC|Y"; an empty
                // fragment has already returned false.
                has = StringHandler.upper(generateBrandInfo()).contains(StringHandler.upper(deviceInfo));
            } catch (Throwable e) {
                Log.e(e.toString());
            }
        }
        return has;
    }

}
