/*
 * Retrofit endpoint that streams a response body from a URL given per call, without buffering the
 * whole body.
 */
package cn.quaneren.owner.api.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadInterface {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
