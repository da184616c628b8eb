/*
 * Stand-in for Baidu's BDAbstractLocationListener (not served).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** Called on the main thread, with null when the device has no fix. */
    public abstract void onReceiveLocation(BDLocation location);
}
