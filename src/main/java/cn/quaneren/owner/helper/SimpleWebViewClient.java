package cn.quaneren.owner.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.quaneren.owner.handler.StringHandler;

import java.util.Map;

/**
 *
 * 自定义
 *
 */
public class SimpleWebViewClient extends WebViewClient {
    /**
     * Matched as a prefix, so both http and https URLs are treated as web pages.
     */
    protected final String PREFIX_HTTP = "http";

    protected final String PREFIX_INTENT = "intent://";

    protected final String PREFIX_ANDROID_APP = "android-app://";

    /**
     * For a non-web URL, the Intent is parsed with flags from buildFlags and launched only if the
     * package manager resolves a default activity for it. Returning true keeps the WebView from
     * loading the URL. If parsing fails, the view's context is not an Activity, or nothing
     * resolves, control falls through to the superclass.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        Log.e(StringHandler.format("URL -> %s", url));
        String target = StringHandler.defVal(url);
        if (!target.startsWith(PREFIX_HTTP)) {
            try {
                Activity context = (Activity)webview.getContext();
                Intent intent = Intent.parseUri(target, buildFlags(target));
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    // These changes come after the resolve check: the launched intent is limited
                    // to browsable activities, and any component or selector named in the URI is
                    // dropped.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Request code -1 asks for no result; true is returned whether or not
                    // startActivityIfNeeded actually started anything.
                    context.startActivityIfNeeded(intent, -1);
                    return true;
                }
            } catch (Throwable e) {
                Log.e(e.toString());
            }
        }
        return super.shouldOverrideUrlLoading(webview, url);
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        super.onPageStarted(webview, url, favicon);
        Log.e(StringHandler.format("URL -> %s", url));
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        Log.e(StringHandler.format("URL -> %s", url));
    }

    private int buildFlags(String url) {
        final int DEFAULT_FLAGS = -1;
        url = StringHandler.trim(url);
        if (StringHandler.isEmpty(url)) {
            return DEFAULT_FLAGS;
        }
        return url.startsWith(PREFIX_ANDROID_APP) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? Intent.URI_ANDROID_APP_SCHEME : Intent.URI_INTENT_SCHEME;
    }

    /**
     * Returns source unchanged if any argument is null or empty. Otherwise it enables cookies,
     * including file-scheme cookies and, from Lollipop, third-party cookies for this view. A
     * non-empty map then replaces all existing cookies with one
     * "key=value;Domain=domain;Path=path" cookie per entry and persists them. An empty map leaves
     * existing cookies untouched. Each step has its own catch, so one failing step does not stop
     * the rest.
     */
    public static Map<String, String> saveCookie(Map<String, String> source, String url, WebView webview, String domain, String path) {
        try {
            if (source == null || webview == null
                    || StringHandler.isEmpty(url) || StringHandler.isEmpty(domain) || StringHandler.isEmpty(path)) {
                return source;
            }
            // The pre-Lollipop branch below calls CookieSyncManager.getInstance, which needs this
            // instance to exist first.
            CookieSyncManager.createInstance(webview.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            try {
                cookieManager.setAcceptCookie(true);
                CookieManager.setAcceptFileSchemeCookies(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webview, true);
                }
            } catch (Throwable e) {
                Log.e(e.toString());
            }
            if (!source.isEmpty()) {
                try {
                    // Clearing runs before writing, so the manager ends up holding only the map's
                    // entries.
                    cookieManager.removeSessionCookie();
                    cookieManager.removeAllCookie();
                } catch (Throwable e) {
                    Log.e(e.toString());
                }
                for (Map.Entry<String, String> entry : source.entrySet()) {
                    try {
                        cookieManager.setCookie(url, StringHandler.format("%s=%s;Domain=%s;Path=%s", entry.getKey(), entry.getValue(), domain, path));
                    } catch (Throwable e) {
                        Log.e(e.toString());
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return source;
    }

    /**
     * Merges the cookies CookieManager holds for url into source, overwriting same-named keys. The
     * header is split on "; " and each pair is cut at its first "=", so "a=1; b=x=y" yields a=1
     * and b=x=y. A pair with no "=" makes substring throw; the error is logged and only that pair
     * is skipped. The same map is returned.
     */
    public static Map<String, String> updateCookie(Map<String, String> source, String url) {
        try {
            if (source == null || StringHandler.isEmpty(url)) {
                return source;
            }
            String split = "; ";
            String equal = "=";
            String cookieString = CookieManager.getInstance().getCookie(url);
            if (!StringHandler.isEmpty(cookieString)) {
                for (String item : cookieString.split(split)) {
                    try {
                        item = StringHandler.trim(item);
                        if (!StringHandler.isEmpty(item)) {
                            int index = item.indexOf(equal);
                            String key = item.substring(0, index), value = item.substring(index + 1);
                            source.put(key, value);
                        }
                    } catch (Throwable e) {
                        Log.e(e.toString());
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return source;
    }
}
