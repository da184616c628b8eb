/*
 * Starts payments through the Alipay or WeChat SDK and fans the outcome out to every registered
 * MultiCallback. A lazily created singleton holds the shared listener list. Screens register with
 * addMultiCallback and unregister with removeMultiCallback, and the onMulti* methods call each
 * listener with the SDK constant and an outcome payload. pay picks the route by sdkType. The
 * Alipay route runs the blocking payV2 call on a thread pool and reports the result on the top
 * activity's UI thread. The WeChat route only builds and sends a PayReq from JSON order data, and
 * this class dispatches no WeChat outcome itself.
 */
package cn.quaneren.owner.helper;

import android.app.Activity;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.callback.MultiCallback;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.handler.ThreadPool;
import cn.quaneren.owner.handler.ToastHandler;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayHelper {

    /**
     * These constants serve both as the sdkType argument of pay and as the source value handed to
     * callbacks.
     */
    public static final int ALIPAY_SDK = 1;
    public static final int WECHAT_SDK = 2;

    private static PayHelper mInstance;

    private final List<MultiCallback> mCallback = new ArrayList<>();

    private PayHelper() {
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public synchronized static PayHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PayHelper();
        }
        return mInstance;
    }

    public void addMultiCallback(MultiCallback callback) {
        try {
            // The contains check keeps a listener from being registered, and so invoked, twice per
            // event.
            if (callback != null && !mCallback.contains(callback)) {
                mCallback.add(callback);
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
    }

    public void removeMultiCallback(MultiCallback callback) {
        if (callback == null) return;
        try {
            int i = 0;
            while (i < mCallback.size()) {
                MultiCallback cb = mCallback.get(i);
                if (cb == callback) {
                    // the next element moves into index i, so stay there
                    mCallback.remove(callback);
                    continue;
                }
                i++;
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
    }

    /**
     * @param source {@link #ALIPAY_SDK} or {@link #WECHAT_SDK}
     * @param type   参数类型
     * @param <T>    数据类型
     */
    public <T> void onMultiCancel(int source, T type) {
        try {
            // A listener's exception is logged and does not stop the others. If the list changes
            // during the for-each loop, the iterator throws, and the outer catch ends the dispatch
            // for the remaining listeners.
            for (MultiCallback cb : mCallback) {
                if (cb != null) {
                    try {
                        cb.onMultiCancel(source, type);
                    } catch (Throwable tr) {
                        Log.e(tr);
                    }
                }
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
    }

    /**
     * @param source {@link #ALIPAY_SDK} or {@link #WECHAT_SDK}
     * @param type   参数类型
     * @param <T>    数据类型
     */
    public <T> void onMultiFailure(int source, T type) {
        // Same dispatch as onMultiCancel; the payload is either the Alipay result map or the
        // Throwable that ended the payment.
        try {
            for (MultiCallback cb : mCallback) {
                if (cb != null) {
                    try {
                        cb.onMultiFailure(source, type);
                    } catch (Throwable tr) {
                        Log.e(tr);
                    }
                }
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
    }

    /**
     * @param source {@link #ALIPAY_SDK} or {@link #WECHAT_SDK}
     * @param type   参数类型
     * @param <T>    数据类型
     */
    public <T> void onMultiSuccessful(int source, T type) {
        try {
            for (MultiCallback cb : mCallback) {
                if (cb != null) {
                    try {
                        cb.onMultiSuccessful(source, type);
                    } catch (Throwable tr) {
                        Log.e(tr);
                    }
                }
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
    }

    /**
     * An unknown sdkType does nothing and returns false.
     */
    public <T> boolean pay(int sdkType, String orderInfo, T... t) {
        boolean result = false;
        try {
            switch (sdkType) {
                case ALIPAY_SDK:
                    result = toAliPay(orderInfo, t);
                    break;
                case WECHAT_SDK:
                    result = toWeChatPay(orderInfo, t);
                    break;
                default:
                    break;
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
        return result;
    }

    /**
     * @param orderInfo param
     * @param t         other
     * @param <T>       T
     * @return 调用是否成功
     */
    private <T> boolean toAliPay(final String orderInfo, T... t) {
        boolean result = false;
        try {
            // An empty orderInfo returns false and fires no callback.
            if (!StringHandler.isEmpty(orderInfo)) {
                // payV2 blocks until the Alipay flow finishes, so it runs on the pool rather than
                // the calling thread.
                ThreadPool.getInstance().submit(() -> {
                    try {
                        PayHelper instance = getInstance();
                        // The top activity is read when the task runs and serves both to host
                        // PayTask and to post results back to the UI thread.
                        Activity activity = IntrepidApplication.getTopActivity();
                        try {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> payResult = alipay.payV2(orderInfo, true);
                            activity.runOnUiThread(() -> {
                                try {
                                    // Status "9000" is dispatched as success, "6001" as cancel,
                                    // and any other value as failure, each with the whole result
                                    // map as payload.
                                    String resultStatus = StringHandler.defVal(payResult.get("resultStatus"));
                                    if (StringHandler.equals("9000", resultStatus)) {
                                        instance.onMultiSuccessful(ALIPAY_SDK, payResult);
                                    } else if (StringHandler.equals("6001", resultStatus)) {
                                        instance.onMultiCancel(ALIPAY_SDK, payResult);
                                    } else {
                                        instance.onMultiFailure(ALIPAY_SDK, payResult);
                                    }
                                } catch (Throwable tr) {
                                    // An exception while classifying the result is reported as a
                                    // failure with the Throwable as payload.
                                    instance.onMultiFailure(ALIPAY_SDK, tr);
                                }
                            });
                        } catch (Throwable tr) {
                            // Exceptions from creating PayTask or from payV2 are also posted to
                            // the UI thread as failures.
                            activity.runOnUiThread(() -> {
                                try {
                                    instance.onMultiFailure(ALIPAY_SDK, tr);
                                } catch (Throwable tr2) {
                                    Log.e(tr2);
                                }
                            });
                        }
                    } catch (Throwable tr) {
                        // Errors here are only logged, and no listener is told.
                        Log.e(tr);
                    }
                });
                // True means the payment task was queued, not that the payment succeeded.
                result = true;
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
        return result;
    }

    private <T> boolean toWeChatPay(final String orderInfo, T... t) {
        boolean result = false;
        try {
            IWXAPI api = SharedHelper.getWxApi();
            if (!api.isWXAppInstalled()) {
                // With WeChat missing, the user sees a toast and pay returns false.
                ToastHandler.builder.display("未安装微信");
            } else {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass captures the generic type, so Gson builds a
                // Map<String, String> instead of a raw map.
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                // orderInfo must be a JSON object with keys such as appid, prepayid and sign;
                // absent keys leave the matching PayReq fields null, and malformed JSON throws,
                // which is logged and yields false.
                Map<String, String> params = gson.fromJson(orderInfo, type);
                if (params != null && !params.isEmpty()) {
                    PayReq req = new PayReq();
                    req.appId = params.get("appid");
                    req.prepayId = params.get("prepayid");
                    req.partnerId = params.get("partnerid");
                    req.packageValue = params.get("package");
                    req.timeStamp = params.get("timestamp");
                    req.nonceStr = params.get("noncestr");
                    req.sign = params.get("sign");
                    // The result only tells whether the request was handed to WeChat, not how the
                    // payment ended.
                    result = api.sendReq(req);
                }
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
        return result;
    }
}
