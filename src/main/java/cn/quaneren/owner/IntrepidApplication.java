/*
 * Sets up the whole app when it is created: it keeps the single instance, initializes OkGo and
 * push, and registers for connectivity broadcasts. Activities are kept in a list in the order
 * addActivity is called, and the last one still in the list counts as the top. Both the network
 * receiver and helpers such as VirtualHelper read that top activity. On each broadcast, the top
 * activity gets the network state only when it is a CCallback whose inspect() returns true. Token
 * and user id are read from SharedPrefsHelper on each call.
 */
package cn.quaneren.owner;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.quaneren.owner.api.OkGoHelper;
import cn.quaneren.owner.callback.CCallback;
import cn.quaneren.owner.constant.Constant;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.PushHelper;
import cn.quaneren.owner.helper.SharedPrefsHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用入口：初始化网络请求与推送，维护Activity栈，并把网络变化分发给顶层Activity
 */
public class IntrepidApplication extends Application {

    /**
     * 为 false 时输出请求与响应内容
     */
    public static boolean RELEASE = !BuildConfig.DEBUG;

    /**
     * Assigned in onCreate, so getInstance() returns null before then, and getTopActivity() needs
     * onCreate to have run.
     */
    private static IntrepidApplication mInstance;

    /**
     * Copy-on-write, so a read in getTopActivity never sees a half-done add or remove. Removal
     * uses equals, which is identity for activities.
     */
    private final List<Activity> mActivities = new CopyOnWriteArrayList<>();

    /**
     * 网络变化：顶层Activity的 inspect() 为 true 时才分发
     */
    private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Activity activity = getTopActivity();
                if (activity instanceof CCallback && ((CCallback) activity).inspect()) {
                    // A connected network reports its type, for example
                    // ConnectivityManager.TYPE_WIFI. A null or disconnected network gives
                    // onUnconnected.
                    NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        ((CCallback) activity).onConnected(info.getType());
                    } else {
                        ((CCallback) activity).onUnconnected();
                    }
                }
            } catch (Throwable e) {
                // Any failure, including one thrown by the callback, is logged here, so the
                // receiver never throws.
                Log.e(e);
            }
        }
    };

    public static IntrepidApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mInstance is set before the helpers start, so getInstance() already returns this object
        // during their setup.
        mInstance = this;
        OkGoHelper.initialize(this);
        PushHelper.initialize(this);
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 栈顶Activity，没有时为 null
     */
    public static Activity getTopActivity() {
        List<Activity> activities = mInstance.mActivities;
        // Example: add A, then B, and the result is B; after removeActivity(B) it is A; once both
        // are removed it is null.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public String getToken() {
        return SharedPrefsHelper.getValue(Constant.TOKEN);
    }

    public String getSavedUserId() {
        return SharedPrefsHelper.getValue(Constant.USER_ID);
    }
}
