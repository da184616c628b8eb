/*
 * Builds the common request headers from device data, app data and saved session values. It either
 * copies them onto an OkHttp request builder or hands them out as a map for web views. The map is
 * rebuilt on each call, so a token saved later appears in the next request.
 */
package cn.quaneren.owner.handler;

import android.os.Build;
import android.support.annotation.NonNull;

import cn.quaneren.owner.constant.Constant;
import cn.quaneren.owner.helper.AppHelper;
import cn.quaneren.owner.helper.DeviceHelper;
import cn.quaneren.owner.helper.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

public class HeaderHandler {

    private HeaderHandler() {
    }

    /**
     * Uses addHeader, so a name already on the builder gets a second value rather than being
     * replaced.
     */
    public static Request.Builder addHeader(@NonNull Request.Builder builder) {
        Set<Map.Entry<String, String>> entries = buildCommonHeader().entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder;
    }


    public static Map<String, String> buildCommonHeader() {
        return new HashMap<String, String>() {{
            put("device-name", DeviceHelper.generateBrandInfo());
            put("device-alias", Build.USER);
            put("sdk-version", Build.VERSION.RELEASE);
            put("device-id", AppHelper.getAppDeviceId());
            put("device-os", "Android");
            put("app-official", "ok");
            //app 的签名信息：16 位
            put("signature", StringHandler.md5To16("cn.quaneren.owner"));
            put("app-version-code", StringHandler.format("%s", AppHelper.getAppVersionCode()));
            put("app-version-name", AppHelper.getAppVersionName());
            put("language", AppHelper.getAppLanguage());
            put("token", SharedPrefsHelper.getValue(Constant.TOKEN));
            put("user_id", SharedPrefsHelper.getValue(Constant.USER_ID));
            put("user_name", SharedPrefsHelper.getValue(Constant.USER_NAME));
        }};
    }

    public static Map<String, String> buildHeader() {
        return buildCommonHeader();
    }

}
