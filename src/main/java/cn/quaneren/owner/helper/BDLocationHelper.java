/*
 * Wraps the Baidu location SDK for one-shot location requests. The listener form builds a fresh
 * LocationClient on the Application, starts it and asks for a fix. The first result stops that
 * client, unregisters its listener and is then delivered; if setup throws, null is delivered
 * instead. The callback form adapts this into successful or failure, and the lazily created
 * singleton holds no other state.
 */
package cn.quaneren.owner.helper;

import android.app.Application;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 描述：定位帮助类
 */
public final class BDLocationHelper {

    /**
     * Created on the first getInstance() call; the synchronized method keeps concurrent first
     * calls from creating two instances.
     */
    private static BDLocationHelper mInstance;

    private BDLocationHelper() {
    }

    public static synchronized BDLocationHelper getInstance() {
        if (null == mInstance) {
            mInstance = new BDLocationHelper();
        }
        return mInstance;
    }

    public interface BDLocationCallback {

        /**
         * 成功返回定位信息
         *
         * @param bdLocation BDLocation
         */
        void successful(BDLocation bdLocation);

        /**
         * 定位获取定位信息失败
         */
        void failure();

    }

    public interface BDLocationListener {

        /**
         * 接收BDLocation
         *
         * @param bdLocation BDLocation
         */
        void onReceiveLocation(BDLocation bdLocation);

    }

    /**
     * 请求定位信息
     *
     * @param bdLocationListener BDLocationListener
     */
    @SuppressWarnings("ALL")
    public void requestLocation(final BDLocationListener bdLocationListener) {
        if (null != bdLocationListener) {
            try {
                Application application = AppHelper.getApplication();
                // Each request gets its own client, so concurrent requests never stop each other's
                // clients.
                final LocationClient locationClient = new LocationClient(application);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                // The 10 * 1000 scan span would repeat fixes, but the listener stops the client
                // after the first one.
                option.setScanSpan(10 * 1000);
                option.setIsNeedAddress(true);
                option.setIgnoreKillProcess(false);
                locationClient.setLocOption(option);
                locationClient.registerLocationListener(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        try {
                            try {
                                locationClient.stop();
                            } catch (Throwable e) {
                                Log.e(e.toString());
                            }
                            locationClient.unRegisterLocationListener(this);
                        } catch (Throwable e) {
                            Log.e(e.toString());
                        } finally {
                            // Placed in finally so that the caller gets the location even if stop
                            // or unregister throws.
                            bdLocationListener.onReceiveLocation(bdLocation);
                        }
                    }
                });
                locationClient.start();
                locationClient.requestLocation();
            } catch (Throwable e) {
                Log.e(e.toString());
                // A setup failure is reported as a null location, which the callback form turns
                // into failure().
                bdLocationListener.onReceiveLocation(null);
            }
        }
    }

    /**
     * 请求定位信息
     *
     * @param bdLocationCallback BDLocationCallback
     */
    public void requestLocation(final BDLocationCallback bdLocationCallback) {
        if (null != bdLocationCallback) {
            try {
                requestLocation(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        // A null location, from either the SDK or the setup error path, maps to
                        // failure().
                        if (null == bdLocation) {
                            bdLocationCallback.failure();
                        } else {
                            bdLocationCallback.successful(bdLocation);
                        }
                    }

                });
            } catch (Throwable e) {
                bdLocationCallback.failure();
                Log.e(e.toString());
            }
        }
    }

}
