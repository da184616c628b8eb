/*
 * Stand-in for Baidu's PoiDetailSearchResult (not served); only nearby searches are made, so it never arrives.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
