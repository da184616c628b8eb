package cn.quaneren.owner.callback;

import com.baidu.location.BDLocation;

/**
 * Location outcome; type echoes the type the caller passed to checkNetworkAndLocation.
 */
public interface LocationCallback {
    void successful(int type, BDLocation location);

    void failure(int type);
}
