/*
 * Stand-in for Baidu's BDLocation (not served; native SDK): a fix with its city. The page gets
 * what its getters return.
 */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
