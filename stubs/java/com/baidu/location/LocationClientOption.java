/*
 * Stand-in for Baidu's LocationClientOption (not served): the options the app sets. Coordinates
 * are given as the device reports them, whatever the coordinate type, and the client answers once
 * per request, whatever the scan span.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }
}
