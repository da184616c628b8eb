/*
 * Starts streamed file downloads and keeps their subscriptions in a static map. download splits
 * the URL into a base prefix and a path, gets a Retrofit instance for that prefix and callback,
 * lets the manager subscribe the resulting Observable under the tag, and stores the subscription
 * keyed by that Observable. The recycle overloads look up each given call in the map, unsubscribe
 * any subscription found, then cancel the call and request garbage collection.
 */
package cn.quaneren.owner.api.download;

import android.net.Uri;

import cn.quaneren.owner.api.download.services.DownloadCallback;
import cn.quaneren.owner.api.download.services.DownloadRetrofitManager;
import cn.quaneren.owner.helper.Log;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

import rx.Observable;
import rx.Subscription;

public final class DownloadService {
    private static final DownloadRetrofitManager mDownloadRetrofitManager = DownloadRetrofitManager.getInstance();
    /**
     * Static, so entries outlive any single caller until removed; the concurrent map allows access
     * from several threads.
     */
    private static final ConcurrentHashMap<Observable<? extends ResponseBody>, Subscription> mCollectors = new ConcurrentHashMap<>();

    /**
     * Null lists or arrays are ignored; null elements are skipped by the single-call overload.
     */
    public static void recycle(List<Call> calls) {
        if (calls != null) {
            for (Call c : calls) {
                recycle(c);
            }
        }
    }

    public static void recycle(Call... calls) {
        if (calls != null) {
            for (Call c : calls) {
                recycle(c);
            }
        }
    }

    public static void recycle(Call call) {
        if (call != null) {
            Subscription subscription = mCollectors.remove(call);
            // Unsubscribes only a subscription that is still active; failures are only logged, so
            // the cancel below still runs.
            if (subscription != null && !subscription.isUnsubscribed()) {
                try {
                    subscription.unsubscribe();
                } catch (Throwable e) {
                    Log.e(e.toString());
                }
            }
            try {
                call.cancel();
            } catch (Throwable e) {
                Log.e(e.toString());
            } finally {
                // Runs after every cancel attempt, whether it succeeded or threw.
                Runtime.getRuntime().gc();
            }
        }
    }

    /**
     * 下载文件
     * <p>
     * 任务需要根据指定的tag cancel
     * </p>
     * <p>
     * 需要在合适时，释放被占用的资源
     * </p>
     *
     * @see DownloadService#recycle(List)
     * @see DownloadService#recycle(Call[])
     * @see DownloadService#recycle(Call)
     *
     * @param callback 下载参数相关回调
     * @param tag      下载任务标签
     * @param url      下载地址，会自动匹配域名，而后均使用path
     * @return 外部Api接口获取下载Observable的手段
     */
    public static Observable<ResponseBody> download(DownloadCallback callback, String tag, String url) {
        // Splits at the first occurrence of the parsed path; for a URL of scheme and host followed
        // by /files/a.apk, prefix is the scheme and host and the request path is /files/a.apk. A
        // null url throws here.
        int index = url.indexOf(Uri.parse(url).getPath());
        String prefix = url.substring(0, index);
        Observable<ResponseBody> observable = mDownloadRetrofitManager.getRetrofit(prefix, callback)
                .create(DownloadInterface.class).download(url.substring(index));
        // The manager subscribes the Observable with the tag and callback; the subscription it
        // returns is stored so it can be unsubscribed later.
        Subscription subscription = mDownloadRetrofitManager.setSubscribe(prefix, tag, observable, callback);
        mCollectors.put(observable, subscription);
        return observable;
    }
}
