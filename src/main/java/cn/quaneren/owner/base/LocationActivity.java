/*
 * Finds the device's position when the screen is set up, then keeps the latest fix for
 * nearby-place searches. initSetting starts checkNetworkAndLocation if hasLocation allows it. With
 * no network, that method fails straight away. With GPS off, it asks the user to open the system
 * location settings, and onActivityResult repeats the check on return. Otherwise it may show a
 * loading dialog and calls queryLocationPosition. Results come back through successful or failure.
 * A fix is saved to shared preferences and to mLatitude and mLongitude, which searchNearby then
 * uses as its default centre.
 */
package cn.quaneren.owner.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.CallSuper;

import cn.quaneren.owner.R;
import cn.quaneren.owner.callback.LocationCallback;
import cn.quaneren.owner.constant.Constant;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.SharedPrefsHelper;
import cn.quaneren.owner.helper.StringHelper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

public abstract class LocationActivity extends BaseActivity implements LocationCallback {
    /**
     * Stays 0.0 until storeLocation gets a non-null fix, so an early searchNearby call searches
     * around 0,0.
     */
    protected double mLatitude;        // 纬度
    protected double mLongitude;       // 经度
    /**
     * The activity is its own default callback, so the setup path and the settings-return path
     * both report to successful and failure here.
     */
    protected final LocationCallback mLocationCallback = this;

    /**
     * Request code for the location settings screen; onActivityResult matches on it to run the
     * check again.
     */
    protected final int TYPE_LOCATION = 999;

    /**
     * When false, checkNetworkAndLocation queries without opening the loading dialog first.
     */
    protected boolean mLocationShowDialog = true;
    /**
     * When false, a fix with data leaves the dialog open for a subclass to close; a null fix still
     * closes it.
     */
    protected boolean mLocationHideDialog = true;

    @CallSuper
    @Override
    public void initSetting() {
        super.initSetting();

        if (hasLocation())
            checkNetworkAndLocation(0, mLocationCallback);
    }

    @Override
    public void successful(int type, BDLocation location) {
        // storeLocation is the left operand, so it always runs. With mLocationHideDialog false and
        // a non-null fix, it returns true, the test is false and the dialog stays open.
        if (!storeLocation(location) || mLocationHideDialog)
            dismissDialog();
    }

    @Override
    public void failure(int type) {
        dismissDialog();
    }

    /**
     * 处理来自开启GPS权限返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the GPS state is read again, so if GPS is still off the prompt
        // appears again.
        if (requestCode == TYPE_LOCATION) checkNetworkAndLocation(0, mLocationCallback);
    }

    /**
     * 检测网络和定位功能是否开启
     */
    public void checkNetworkAndLocation(final int type, final LocationCallback callback) {
        // No network means a toast and an immediate failure with the caller's type; GPS is not
        // checked.
        if (!hasConnected()) {
            showToast(StringHelper.getNetworkString());
            callback.failure(type);
        } else {
            try {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider counts; an enabled network provider still leads to the
                // prompt.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("通知")
                            .setMessage("是否开启定位权限")
                            .setPositiveButton(getResources().getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            // The return lands in onActivityResult, which repeats
                                            // the check with type 0 and mLocationCallback, not
                                            // with this caller's type and callback.
                                            startActivityForResult(intent, TYPE_LOCATION);
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining reports failure to the caller's own callback with
                                    // its type.
                                    callback.failure(type);
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    if (mLocationShowDialog)
                        showsDialog();
                    queryLocationPosition(type, callback);
                }
            } catch (Throwable e) {
                // Any throwable, from getSystemService, the provider check or the dialog, is
                // turned into a failure for the caller and logged.
                callback.failure(type);
                Log.e(e);
            }
        }
    }

    /**
     * 使用百度地图SDK搜索附近地标
     *
     * @param keywords 关键字
     * @param radius   搜索半径
     * @param capacity 每页搜索的条目数量
     */
    public void searchNearby(String keywords, int radius, int capacity, OnGetPoiSearchResultListener listener) {
        // Centres on the last stored fix.
        searchNearby(keywords, radius, capacity, mLatitude, mLongitude, listener);
    }

    /**
     * 使用百度地图SDK搜索附近地标
     *
     * @param keywords 关键字
     * @param radius   搜索半径
     * @param capacity 每页搜索的条目数量
     * @param listener 搜索结果监听
     */
    protected void searchNearby(String keywords, int radius, int capacity, double latitude, double longitude,
                                OnGetPoiSearchResultListener listener) {
        try {
            // 关键字或监听为空,不进行搜索,直接退出
            if (StringHandler.isEmpty(keywords) || listener == null) return;

            // 创建搜索对象,并绑定监听
            PoiSearch poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(listener);

            // 设置搜索参数
            PoiNearbySearchOption option = new PoiNearbySearchOption();
            option.location(new LatLng(latitude, longitude));
            // A non-positive radius falls back to 1000: radius 0 gives 1000, while 500 stays 500.
            option.radius(radius <= 0 ? 1000 : radius);
            // A non-positive page size falls back to 10 entries.
            option.pageCapacity(capacity <= 0 ? 10 : capacity);
            option.keyword(keywords);

            // 开始搜索
            poiSearch.searchNearby(option);
        } catch (Throwable e) {
            // Errors are only logged; the listener hears nothing.
            Log.e(e);
        }
    }

    /**
     * 是否需要进行定位
     */
    protected boolean hasLocation() {
        // A subclass returns false to stop initSetting from starting a location query.
        return true;
    }

    /**
     * 存放地理位置
     *
     * @return 是否有位置信息
     */
    private boolean storeLocation(BDLocation location) {
        // A null fix stores nothing, leaves the fields as they were, and returns false.
        boolean hasData = location != null;
        if (hasData) {
            try {
                SharedPrefsHelper.putValue(Constant.LOCATION_CITY, location.getCity());
                // The assignment inside the argument updates the field and the stored value in one
                // step. If the city write throws, neither coordinate changes but true is still
                // returned.
                SharedPrefsHelper.putValue(Constant.LOCATION_LONGITUDE, Double.valueOf(mLongitude = location.getLongitude()));
                SharedPrefsHelper.putValue(Constant.LOCATION_LATITUDE, Double.valueOf(mLatitude = location.getLatitude()));
            } catch (Throwable e) {
                Log.e(e);
            }
        }
        return hasData;
    }
}
