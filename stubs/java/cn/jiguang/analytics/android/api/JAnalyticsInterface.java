/*
 * Plain stand-in for JAnalytics (not served; its analytics server can't be had): the calls the
 * app makes, which report nothing.
 */
package cn.jiguang.analytics.android.api;

import android.content.Context;

public final class JAnalyticsInterface {
    private JAnalyticsInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void initCrashHandler(Context context) {
    }

    public static void setChannel(Context context, String channel) {
    }

    public static void setAnalyticsReportPeriod(Context context, int period) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
