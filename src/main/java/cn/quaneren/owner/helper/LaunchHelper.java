/*
 * Opens an app-store page for a package with an ACTION_VIEW intent; the one-argument overload uses
 * the caller's own package name.
 */
package cn.quaneren.owner.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.quaneren.owner.handler.StringHandler;

/**
 * 描述：Launch帮助类
 */
public final class LaunchHelper {

    private LaunchHelper() {
    }

    /**
     * 跳转到默认的AppStore
     *
     * @param context  Context
     * @param appStore 应用市场
     * @return boolean
     */
    public static boolean launchAppStoreActivity(Context context, String appStore) {
        // A null context yields an empty package name, which the full overload rejects by
        // returning false.
        String packageName = null == context ? "" : context.getPackageName();
        return launchAppStoreActivity(context, packageName, appStore);
    }

    /**
     * 跳转到指定的AppStore
     *
     * @param context     Context
     * @param packageName 包名
     * @param appStore    应用市场
     * @return boolean
     */
    public static boolean launchAppStoreActivity(Context context, String packageName, String appStore) {
        try {
            if (null != context && !StringHandler.isEmpty(packageName)) {
                String uri = "market://details?id=%s";
                String samsung = "samsungapps";
                boolean isSamsung = StringHandler.defVal(appStore).contains(samsung);
                if (isSamsung) {
                    // 三星应用商店
                    uri = "http://www.samsungapps.com/appquery/appDetail.as?appId=%s";
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringHandler.format(uri, packageName)));
                // A non-empty store id restricts the intent to that package. If that package is
                // not installed, startActivity throws, the catch returns false, and the update
                // flow falls back to downloading.
                if (!StringHandler.isEmpty(appStore)) {
                    intent.setPackage(appStore);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isSamsung) {
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                }
                context.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return false;
    }

}
