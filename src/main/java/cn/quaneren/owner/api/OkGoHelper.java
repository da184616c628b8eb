/*
 * Configures the shared OkGo HTTP client from the Application. OkGo.init runs before any
 * getInstance setting; then timeouts, caching, cookies, a header-adding interceptor and a body
 * logger are installed. resetLogLevel later walks the built client's network interceptors and
 * reapplies the log level taken from IntrepidApplication.RELEASE.
 */
package cn.quaneren.owner.api;

import android.app.Application;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.handler.HeaderHandler;
import cn.quaneren.owner.helper.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkGoHelper {
    public static void initialize(Application application) {
        try {
            HttpHeaders commonHeaders = new HttpHeaders();
            HttpParams commonParams = new HttpParams();
            OkGo.init(application);
            // All three timeouts use getTimeout. Retries are off, failed requests fall back to
            // cached responses, and cookies persist through PersistentCookieStore.
            OkGo.getInstance()
                    .setConnectTimeout(getTimeout())
                    .setReadTimeOut(getTimeout())
                    .setWriteTimeOut(getTimeout())
                    .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                    .setCacheTime(-1L)
                    .setRetryCount(0).setCookieStore(new PersistentCookieStore())
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {

                            // Every request is rebuilt through HeaderHandler.addHeader before it
                            // proceeds, so the headers it adds apply to all calls made through
                            // OkGo.
                            return chain.proceed(HeaderHandler
                                    .addHeader(chain.request().newBuilder()).build());
                        }

                    })
                    .addCommonHeaders(commonHeaders)
                    .addCommonParams(commonParams)
                    .getOkHttpClientBuilder().addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(IntrepidApplication.RELEASE ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY));
        } catch (Throwable e) {
            // A setup failure is only logged, and OkGo keeps whatever settings were applied before
            // the throw.
            Log.e(e.toString());
        }
    }

    public static void resetLogLevel() {
        try {
            // Changes only loggers already present; if initialize never added one, the loop finds
            // nothing to change.
            for (Interceptor interceptor : OkGo.getInstance().getOkHttpClient().networkInterceptors()) {
                if (interceptor instanceof  HttpLoggingInterceptor) {
                    ((HttpLoggingInterceptor) interceptor).setLevel(IntrepidApplication.RELEASE ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY);
                }
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
    }

    public static long getTimeout() {
        // 1000 × 60 = 60000 ms, one minute.
        return 1000 * 60;
    }
}
