/*
 * Loads links into a WebView and adds the session token, user id and common headers only for https
 * links to the app's own server. verifyAndBuildParameter reads the query through
 * parseQueryParameter and fills in any of those keys that the query lacks or leaves empty.
 * loadUrlAndAddHeader chooses the branch and logs the link without its query.
 */
package cn.quaneren.owner.handler;

import android.net.Uri;
import android.webkit.WebView;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.api.ServerHelper;
import cn.quaneren.owner.constant.Constant;
import cn.quaneren.owner.helper.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WebViewHandler {

    private WebViewHandler() {
    }

    /**
     * 补全链接中缺失的公共参数
     */
    public static String verifyAndBuildParameter(final String url) {
        try {
            if (!StringHandler.isEmpty(url)) {
                final StringBuilder builder = new StringBuilder();
                final Map<String, String> parseQuery = parseQueryParameter(url);
                final IntrepidApplication application = IntrepidApplication.getInstance();
                // putAll runs last, so the header map's token and user_id values replace the ones
                // read from the application.
                final Map<String, String> parameter = new HashMap<String, String>() {{
                    put(Constant.TOKEN, application.getToken());
                    put(Constant.USER_ID, application.getSavedUserId());
                    putAll(HeaderHandler.buildHeader());
                }};
                String newUrl = url;
                for (Map.Entry<String, String> entry : parameter.entrySet()) {
                    final String key = entry.getKey();
                    final String value = parseQuery.get(key);
                    // Missing, empty and "null" values count as absent; keys that already carry a
                    // value are left as they are.
                    if (StringHandler.isEmpty(value)) {
                        //删除原始链接中为空的参数
                        if (value != null) {
                            try {
                                // Strips key= or key=null along with any leading ampersands, then
                                // repairs the "?&" left behind when the first parameter was
                                // removed.
                                newUrl = newUrl.replaceAll(StringHandler.format("&*%s=(null)*", key), "").replaceAll("\\?&", "?");
                            } catch (Throwable e) {
                                Log.e(e);
                            }
                        }
                        //添加新的参数
                        builder.append(StringHandler.format("&%s=%s", key, entry.getValue()));
                    }
                }
                if (!url.contains("?") || url.endsWith("?")) {
                    builder.reverse();
                    builder.setLength(builder.length() - 1);
                    if (!url.contains("?")) builder.append("?");
                    builder.reverse();
                }
                return StringHandler.format("%s%s", newUrl, builder);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        // Empty input, or any failure above, returns the link unchanged.
        return url;
    }


    /**
     * 加载链接并添加请求头
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadUrlAndAddHeader(String url, WebView view) {
        // buildHeader returns a Map, so this call takes the Map branch of the overload below.
        return (T) loadUrlAndAddHeader(url, view, HeaderHandler.buildHeader());
    }

    /**
     * 加载链接并添加请求头
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadUrlAndAddHeader(String url, WebView view, T header) {
        if (view != null) {
            try {
                String newUrl = url;
                if (header instanceof Map) {
                    // Links starting with http go through the own-server check; any other link is
                    // loaded with the given headers and no added parameters.
                    if (url != null && url.startsWith("http")) {
                        // The token, user id and headers go only to the app's own server over https.
                        if (isOwnServer(url)) {
                            newUrl = verifyAndBuildParameter(url);
                            view.loadUrl(newUrl, (Map<String, String>) header);
                        } else {
                            view.loadUrl(url);
                        }
                    } else {
                        view.loadUrl(url, (Map<String, String>) header);
                    }
                } else {
                    // A header that is not a Map, including null, falls back to a freshly built
                    // common header map.
                    view.loadUrl(url, HeaderHandler.buildCommonHeader());
                }
                Log.e(StringHandler.format("Verify Url And Header:\nBegin -> %s\nAfter -> %s", stripQuery(url), stripQuery(newUrl)));
            } catch (Throwable e) {
                Log.e(e);
            }
        }
        // Returns the header argument as given, cast to the caller's type.
        return header;
    }

    /**
     * True for an https link to the host and port of {@link ServerHelper#matchServer()}.
     */
    private static boolean isOwnServer(String url) {
        final Uri uri = Uri.parse(url);
        final Uri server = Uri.parse(ServerHelper.matchServer());
        return StringHandler.equals("https", uri.getScheme()) && StringHandler.equals(server.getHost(), uri.getHost())
                && server.getPort() == uri.getPort();
    }

    /**
     * 去掉链接中的参数，避免日志输出 token
     */
    private static String stripQuery(String url) {
        if (url == null) return null;
        final int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }


    /**
     * 解析 Uri
     */
    public static Map<String, String> parseQueryParameter(final String uri) {
        final Map<String, String> parameter = new HashMap<>();
        try {
            if (!StringHandler.isEmpty(uri)) {
                final Uri parse = Uri.parse(uri);
                final Set<String> queryParameterNames = parse.getQueryParameterNames();
                for (String name : queryParameterNames) {
                    try {
                        String value = "";
                        try {
                            final String queryParameter = parse.getQueryParameter(name);
                            // When the first value is empty or "null", all values for the name are
                            // joined with commas, e.g. "a=&a=2" gives ",2"; a failure here leaves
                            // "" for that name.
                            if (StringHandler.isEmpty(queryParameter)) {
                                final List<String> queryParameters = parse.getQueryParameters(name);
                                if (queryParameters != null) {
                                    final StringBuilder builder = new StringBuilder();
                                    for (String item : queryParameters) {
                                        builder.append(item).append(",");
                                    }
                                    if (builder.length() > 0) {
                                        builder.setLength(builder.length() - 1);
                                        value = String.valueOf(builder);
                                    }
                                }
                            } else {
                                value = queryParameter;
                            }
                        } catch (Throwable e) {
                            Log.e(e);
                        }
                        parameter.put(name, value);
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(e);
        }
        return parameter;
    }


}
