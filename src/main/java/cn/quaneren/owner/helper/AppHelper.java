/*
 * Static utilities that read process-wide app facts without taking a Context: getApplication
 * reaches the current Application by reflection on android.app.ActivityThread, and the language,
 * device id, version and app-name lookups all start from it. Each lookup catches any Throwable,
 * logs it and returns a preset fallback instead of throwing. getAppDeviceId also reads and writes
 * a cached id through SharedPrefsHelper, so later calls return the same value.
 */
package cn.quaneren.owner.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.quaneren.owner.R;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 描述：App Helper
 */
public final class AppHelper {

    private AppHelper() {
    }

    /**
     * Calls the hidden static ActivityThread.currentActivityThread() and then getApplication() on
     * its result; any reflection failure is logged and null is returned.
     */
    public static Application getApplication() {
        Application application = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            Object thread = currentActivityThread.invoke(null);
            application = (Application) activityThread.getMethod("getApplication").invoke(thread);
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return application;
    }

    /**
     * True only on the main thread; a thread without a looper gets null from myLooper() and so
     * returns false.
     */
    public static boolean hasMainLooper() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Starts from the first vararg as the default, then reads the manifest meta-data bundle; once
     * that bundle exists, an absent key yields null. The cast to T is unchecked, so a value of the
     * wrong type only fails where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAppMetaData(Context context, String metaName, T... defaultValue) {
        T value = null;
        if (defaultValue != null && defaultValue.length > 0) {
            value = defaultValue[0];
        }
        try {
            if (context != null && !TextUtils.isEmpty(metaName)) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        Bundle metaData = applicationInfo.metaData;
                        if (metaData != null) {
                            value = (T) metaData.get(metaName);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return value;
    }

    public static String getAppLanguage() {
        String language = "undefined";
        try {
            Application application = getApplication();
            language = application.getResources().getConfiguration().locale.getLanguage();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(e.toString());
        }
        return language;
    }

    /**
     * Resolves the id in stages: the cached value, then Settings.Secure.ANDROID_ID, then
     * TelephonyManager.getDeviceId(). At each stage, an empty value or one equal to
     * DEFAULT_ALL_ZERO_ANDROID_ID counts as missing.
     */
    public static String getAppDeviceId() {
        Context context = getApplication();
        final String DEFAULT_ALL_ZERO_ANDROID_ID = "8888888888888888";
        // Using the sentinel as the read default makes an empty cache take the same path as a
        // rejected id.
        String deviceId = SharedPrefsHelper.getValue("9999999999999999", "9999999999999999", DEFAULT_ALL_ZERO_ANDROID_ID);
        if (TextUtils.isEmpty(deviceId) || TextUtils.equals(deviceId, DEFAULT_ALL_ZERO_ANDROID_ID)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId) || TextUtils.equals(deviceId, DEFAULT_ALL_ZERO_ANDROID_ID)) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = telephonyManager.getDeviceId();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(e.toString());
                }
            }
            try {
                UUID uuid;
                // A usable id becomes a name-based UUID, so the same input always gives the same
                // text. Otherwise a random UUID is used, which stays fixed across calls only
                // because it is cached next.
                if (TextUtils.isEmpty(deviceId) || TextUtils.equals(deviceId, DEFAULT_ALL_ZERO_ANDROID_ID)) {
                    uuid = UUID.randomUUID();
                } else {
                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("UTF8"));
                }
                deviceId = uuid.toString();
                // Once stored, later calls return at the first check; if anything above throws,
                // the raw id is returned without caching.
                SharedPrefsHelper.putValue("9999999999999999", "9999999999999999", deviceId);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e(e.toString());
            }
        }
        return deviceId;
    }

    /**
     * Falls back to 1 here, and to "1.0" in getAppVersionName, when the Application or the package
     * lookup fails.
     */
    public static int getAppVersionCode() {
        int versionCode = 1;
        try {
            Context context = getApplication();
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(e.toString());
        }
        return versionCode;
    }

    public static String getAppVersionName() {
        String versionName = "1.0";
        try {
            Context context = getApplication();
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(e.toString());
        }
        return versionName;
    }

    /**
     * Returns "undefined" for an empty URL or a URL with no extension; otherwise returns the
     * MimeTypeMap result, which is null for an unmapped extension.
     */
    public static String getMimeType(String url) {
        String mimeType = "undefined";
        try {
            if (!TextUtils.isEmpty(url)) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if (!TextUtils.isEmpty(extension)) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(e.toString());
        }
        return mimeType;
    }

    public static String getAppName() {
        String appName = "";
        try {
            appName = getApplication().getString(R.string.app_name);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(e.toString());
        }
        return appName;
    }

}
