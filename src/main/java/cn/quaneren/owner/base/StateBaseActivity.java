/*
 * Gives fixed CCallback defaults: both connection handlers return 0, and inspect returns false.
 */
package cn.quaneren.owner.base;

import cn.quaneren.owner.callback.CCallback;

public abstract class StateBaseActivity extends IBaseActivity implements CCallback {
    @Override
    public int onConnected(int res) {
        return 0;
    }

    @Override
    public int onUnconnected() {
        return 0;
    }

    @Override
    public boolean inspect() {
        return false;
    }
}
