/*
 * Stand-in for Baidu's PoiResult (not served): the places found. The page gets what its getters
 * return.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public int getTotalPoiNum() {
        return allPoi.size();
    }

    /** One place: its name, address, city and point. */
    public static class PoiInfo {
        public String name;
        public String address;
        public String city;
        public LatLng location;
    }
}
