/*
 * Runs file downloads as RxJava streams and writes the bytes to a local path, reporting start,
 * failure and success on the Android main thread. Retrofit clients are cached per base URL. Each
 * is built with 20-second timeouts, an interceptor that carries the download callback and one that
 * adds shared headers. setSubscribe registers the callback under the file path and copies the body
 * stream to disk on a computation thread. Finishing or failing drops both the path entry and the
 * base URL's cached client.
 */
package cn.quaneren.owner.api.download.services;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quaneren.owner.handler.HeaderHandler;
import cn.quaneren.owner.helper.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 单例服务，用于抽离业务
 *
 */
public final class DownloadRetrofitManager {

    /**
     * 单例实例
     */
    private static DownloadRetrofitManager mInstance;

    /**
     * Retrofit客户端实例缓存集合
     */
    private Map<String, Retrofit> mClients = new ConcurrentHashMap<>();

    /**
     * 下载回调缓存集合
     */
    private Map<String, DownloadCallback> mCallbacks = new ConcurrentHashMap<>();

    /**
     * Worker
     */
    private Scheduler.Worker mWorker = AndroidSchedulers.mainThread().createWorker();

    private DownloadRetrofitManager() {
    }

    /**
     * 获取DownloadRetrofitManager实例-单例模式
     *
     * @return DownloadRetrofitManager实例
     */
    public synchronized static DownloadRetrofitManager getInstance() {
        // Created lazily on first call; the method is synchronized so concurrent first calls share
        // one instance.
        if (null == mInstance) {
            mInstance = new DownloadRetrofitManager();
        }
        return mInstance;
    }

    /**
     * 获取Retrofit客户端实例
     *
     * @param baseUrl
     * @return Retrofit实例
     */
    public Retrofit getRetrofit(String baseUrl, DownloadCallback downloadCallback) {
        Retrofit retrofit;
        // A cached client keeps the callback it was built with. The downloadCallback passed here
        // is only used when no client exists for baseUrl, for example after removeCallback dropped
        // it.
        if (mClients.containsKey(baseUrl)) {
            retrofit = mClients.get(baseUrl);
        } else {
            mClients.put(baseUrl, retrofit = generateRetrofit(baseUrl, downloadCallback));
        }
        return retrofit;
    }

    /**
     * 生成Retrofit实例
     *
     * @param baseUrl
     * @param downloadCallback
     * @return Retrofit实例
     */
    private Retrofit generateRetrofit(String baseUrl, DownloadCallback downloadCallback) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getOkHttpClient(baseUrl, downloadCallback))
                .build();
    }

    /**
     * 获取OkHttpClient实例
     *
     * @param baseUrl
     * @return OkHttpClient
     */
    private OkHttpClient getOkHttpClient(String baseUrl, DownloadCallback downloadCallback) {
        // Connect, write and read timeouts each use getTimeout(), 20000 ms.
        return new OkHttpClient.Builder()
                .sslSocketFactory(SSLHandler.getSSLSocketFactory())
                .connectTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new DownloadInterceptor(downloadCallback))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request.Builder builder = originalRequest.newBuilder();
                        // Rebuilds every request with the headers HeaderHandler adds before
                        // sending it on.
                        return chain.proceed(HeaderHandler.addHeader(builder).build());
                    }
                })
                .build();
    }

    /**
     * 设置订阅
     *
     * @param baseUrl  服务地址
     * @param path     文件路径
     * @param callback 回调
     */
    public Subscription setSubscribe(
            final String baseUrl,
            final String path,
            Observable<ResponseBody> observable,
            final DownloadCallback callback) {
        // Keyed by path, so a second download to the same path replaces the first entry.
        // onCompleted relies on this entry to decide whether success is still due.
        mCallbacks.put(path, callback);
        if (null != callback) {
            // onStart is posted to the main thread rather than called on the caller's thread.
            mWorker.schedule(new Action0() {
                @Override
                public void call() {
                    callback.onStart();
                }
            });
        }
        // The request and unsubscription run on the IO scheduler, where the body is also turned
        // into its byte stream.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(
                        new Func1<ResponseBody, InputStream>() {
                            @Override
                            public InputStream call(final ResponseBody body) {
                                return body.byteStream();
                            }
                        })
                .observeOn(Schedulers.computation())
                .doOnNext(
                        new Action1<InputStream>() {
                            @Override
                            public void call(InputStream inputStream) {
                                try {
                                    // The copy runs on a computation thread. A failure is logged
                                    // and reported from the main thread instead of being passed
                                    // down the stream, so onCompleted still arrives and relies on
                                    // the removed path entry to skip onSuccess.
                                    writeStorage(inputStream, path);
                                } catch (final Throwable e) {
                                    Log.e(e.toString());
                                    mWorker.schedule(new Action0() {
                                        @Override
                                        public void call() {
                                            removeCallback(baseUrl, path);
                                            if (null != callback) {
                                                callback.onFailure(e);
                                            }
                                        }
                                    });
                                }
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<InputStream>() {
                            @Override
                            public void onError(Throwable e) {
                                // Errors from the request or the mapping step land here; both
                                // caches are cleared before onFailure is called.
                                removeCallback(baseUrl, path);
                                if (null != callback) {
                                    callback.onFailure(e);
                                }
                            }

                            @Override
                            public void onCompleted() {
                                // Success is reported only while the path is still registered,
                                // which a failed write undoes through removeCallback.
                                if (mCallbacks.containsKey(path)) {
                                    removeCallback(baseUrl, path);
                                    if (null != callback) {
                                        callback.onSuccess();
                                    }
                                }
                            }

                            @Override
                            public void onNext(InputStream inputStream) {
                            }
                        });
    }

    /**
     * in -> out
     *
     * @param inputStream
     * @param path        文件路径
     * @throws Exception
     */
    private void writeStorage(InputStream inputStream, String path) throws Exception {
        // A null stream or empty path returns without writing or throwing, so the download then
        // counts as a success.
        if (null == inputStream || TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        // An existing file is deleted first. A failed delete is only logged, and FileOutputStream
        // then truncates the file anyway.
        if (file.exists()) {
            try {
                file.delete();
            } catch (Throwable e) {
                Log.e(e.toString());
            }
        }
        File directory = file.getParentFile();
        if (!directory.exists()) {
            // The result of mkdirs is not checked, so a failure here surfaces when the output
            // stream is opened.
            directory.mkdirs();
        }
        // try-with-resources closes both the response stream and the file, also on failure. Bytes
        // are copied up to 1024 at a time; for example, 2500 bytes may arrive as writes of 1024,
        // 1024 and 452.
        try (InputStream input = inputStream; OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int i;
            while (-1 != (i = input.read(buffer))) {
                outputStream.write(buffer, 0, i);
            }
        }
    }

    /**
     * 移除缓存数据
     *
     * @param baseUrl
     * @param path
     */
    private void removeCallback(String baseUrl, String path) {
        // Dropping the client means the next getRetrofit call for this base URL builds a fresh one
        // with the callback it is given.
        if (!TextUtils.isEmpty(baseUrl) && mClients.containsKey(baseUrl)) {
            mClients.remove(baseUrl);
        }
        if (!TextUtils.isEmpty(path) && mCallbacks.containsKey(path)) {
            mCallbacks.remove(path);
        }
    }

    /**
     * 获取超时时间
     *
     * @return 超时时间，单位：毫秒
     */
    private int getTimeout() {
        // 20 * 1000 = 20000 ms, applied separately to connect, write and read.
        return 20 * 1000;
    }
}
