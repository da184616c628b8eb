/*
 * Stand-in for OkGo's PostRequest (not served); T names the type the caller parses the body into.
 */
package com.lzy.okgo.request;

public class PostRequest<T> extends BaseRequest<PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }
}
