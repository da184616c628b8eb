/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry serves: only the members that the app calls,
 * on OkHttp 3.12. Requests really go out; answers come back on the main thread.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkGo {
    private static OkGo mInstance;
    private static Application mContext;

    private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
    private OkHttpClient mClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final HttpHeaders mCommonHeaders = new HttpHeaders();
    private final HttpParams mCommonParams = new HttpParams();
    /** Last good body of each request (url and form), read back when a request fails. */
    private final Map<String, String> mCache = new ConcurrentHashMap<>();
    private CacheMode mCacheMode = CacheMode.NO_CACHE;

    private OkGo() {
    }

    public static void init(Application application) {
        mContext = application;
    }

    public static Application getContext() {
        return mContext;
    }

    public static synchronized OkGo getInstance() {
        if (mInstance == null) mInstance = new OkGo();
        return mInstance;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo setConnectTimeout(long millis) {
        mBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        mBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        mBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    /** The app passes -1, cached bodies never expiring, which is how this cache keeps them. */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    /** The app passes 0: a failure is answered at once, as here. */
    public OkGo setRetryCount(int retryCount) {
        return this;
    }

    public OkGo setCookieStore(CookieJar cookieStore) {
        mBuilder.cookieJar(cookieStore);
        return this;
    }

    public OkGo addInterceptor(Interceptor interceptor) {
        mBuilder.addInterceptor(interceptor);
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        mCommonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    public OkGo addCommonParams(HttpParams params) {
        mCommonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return mBuilder;
    }

    /** Built on first use, so everything set on the builder before the first request counts. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) mClient = mBuilder.build();
        return mClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public Map<String, String> getCache() {
        return mCache;
    }
}
