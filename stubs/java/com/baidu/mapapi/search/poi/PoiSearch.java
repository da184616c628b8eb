/*
 * Stand-in for Baidu's PoiSearch (not served; native SDK): a nearby search answers with the places
 * that android.location.Geocoder finds for the keyword inside the radius around the point, at most
 * pageCapacity of them, nearest first, on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        final OnGetPoiSearchResultListener listener = mListener;
        if (listener == null || option.location == null || option.keyword == null) return false;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<PoiResult.PoiInfo> found = search(option);
            // An empty result is posted like any other and carries no error code, where Baidu's
            // PoiResult reports an error such as result-not-found when nothing is found.
            handler.post(() -> listener.onGetPoiResult(new PoiResult(found)));
        }).start();
        return true;
    }

    private static List<PoiResult.PoiInfo> search(PoiNearbySearchOption option) {
        final Map<PoiResult.PoiInfo, Float> nearest = new HashMap<>();
        try {
            Application context = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            List<Address> addresses = new Geocoder(context).getFromLocationName(option.keyword, 50);
            float[] distance = new float[1];
            for (Address address : addresses == null ? new ArrayList<Address>() : addresses) {
                if (!address.hasLatitude() || !address.hasLongitude()) continue;
                Location.distanceBetween(option.location.latitude, option.location.longitude,
                        address.getLatitude(), address.getLongitude(), distance);
                if (distance[0] > option.radius) continue;
                PoiResult.PoiInfo info = new PoiResult.PoiInfo();
                info.name = address.getFeatureName();
                info.address = address.getAddressLine(0);
                info.city = address.getLocality();
                info.location = new LatLng(address.getLatitude(), address.getLongitude());
                nearest.put(info, distance[0]);
            }
        } catch (Exception ignored) {
            // no geocoder answer: no places
        }
        List<PoiResult.PoiInfo> result = new ArrayList<>(nearest.keySet());
        Collections.sort(result, (a, b) -> Float.compare(nearest.get(a), nearest.get(b)));
        return result.subList(0, Math.min(option.pageCapacity, result.size()));
    }
}
