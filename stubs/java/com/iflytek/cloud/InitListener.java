/*
 * Stand-in for iFlytek's InitListener (not served).
 */
package com.iflytek.cloud;

public interface InitListener {
    /** 0 when the engine is ready. */
    void onInit(int code);
}
