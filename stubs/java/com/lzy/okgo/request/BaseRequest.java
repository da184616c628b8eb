/*
 * Stand-in for OkGo's BaseRequest (not served): a form post through OkGo's OkHttp client, with
 * OkGo's common headers and parameters, and its cache mode applied.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> params = new java.util.LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public void execute(final StringCallback callback) {
        final OkGo okGo = OkGo.getInstance();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : okGo.getCommonParams().urlParamsMap.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build()).tag(tag);
        for (Map.Entry<String, String> entry : okGo.getCommonHeaders().headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        final String cacheKey = url + params;
        okGo.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        fail(call, response, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // Good bodies are kept only in memory, so they are gone after a restart,
                    // unlike OkGo, which keeps its cache in a database across runs.
                    okGo.getCache().put(cacheKey, body);
                    okGo.getDelivery().post(() -> callback.onSuccess(body, call, response));
                } catch (IOException e) {
                    fail(call, response, e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, null, e);
            }

            private void fail(Call call, Response response, Exception e) {
                String cached = okGo.getCacheMode() == CacheMode.REQUEST_FAILED_READ_CACHE ? okGo.getCache().get(cacheKey) : null;
                if (cached != null) {
                    okGo.getDelivery().post(() -> callback.onSuccess(cached, call, response));
                } else {
                    okGo.getDelivery().post(() -> callback.onError(call, response, e));
                }
            }
        });
    }
}
