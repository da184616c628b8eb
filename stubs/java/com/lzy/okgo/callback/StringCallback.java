/*
 * Stand-in for OkGo's StringCallback (not served): the body as a string, on the main thread.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String body, Call call, Response response);

    /** A failed request: no answer, an HTTP error (response set) or an unreadable body. */
    public void onError(Call call, Response response, Exception e) {
    }
}
