/*
 * Stand-in for OkGo's CacheMode (not served): the modes the app names.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** No cache at all. */
    NO_CACHE,
    /** A failed request answers from the last good body of the same request. */
    REQUEST_FAILED_READ_CACHE
}
