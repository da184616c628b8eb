package cn.quaneren.owner.callback;

import android.view.KeyEvent;

/**
 * Key-press hook with the same parameters as Android's onKeyDown.
 */
public interface KeyCallback {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
