/*
 * Lets the request run through the rest of the chain, then rebuilds the response around a
 * DownloadResponseBody, keeping its status and headers.
 */
package cn.quaneren.owner.api.download.services;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 下载拦截器，用 DownloadResponseBody 包装响应体，使读取进度回调到 DownloadCallback
 */
public class DownloadInterceptor implements Interceptor {

    private final DownloadCallback mDownloadCallback;

    public DownloadInterceptor(DownloadCallback downloadCallback) {
        mDownloadCallback = downloadCallback;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Progress comes from reading the wrapped body, so it is reported only as the caller
        // consumes the stream.
        return response.newBuilder().body(new DownloadResponseBody(mDownloadCallback, response.body())).build();
    }
}
