/*
 * Stand-in for Baidu's LocationClient (not served; native SDK): takes the fix from Android's
 * LocationManager (the last known location of the GPS provider, or of the network provider when
 * GPS is not asked for) and the city from android.location.Geocoder, and answers the registered
 * listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Baidu's client starts locating on start and calls the listeners by itself; this stub only
     * sets a flag, and no fix arrives until requestLocation is called.
     */
    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public int requestLocation() {
        if (!mStarted) return 1;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final BDLocation location = locate();
            handler.post(() -> {
                for (BDAbstractLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            });
        }).start();
        return 0;
    }

    private BDLocation locate() {
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(mOption.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
            // With no fix, or on any failure below, this stub hands listeners null, where Baidu
            // hands them a BDLocation whose location type tells the failure.
            if (fix == null) return null;
            BDLocation location = new BDLocation();
            location.latitude = fix.getLatitude();
            location.longitude = fix.getLongitude();
            if (mOption.needAddress && Geocoder.isPresent()) {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) location.city = addresses.get(0).getLocality();
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }
}
