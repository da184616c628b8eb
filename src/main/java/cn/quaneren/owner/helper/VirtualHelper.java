/*
 * Applies immersive navigation flags to whichever activity getTopActivity reports.
 */
package cn.quaneren.owner.helper;

import android.app.Activity;
import android.view.View;

import cn.quaneren.owner.IntrepidApplication;

/**
 * 虚拟按键
 */
public final class VirtualHelper {

    private VirtualHelper() {
    }

    /**
     * 隐藏顶层 Activity 的虚拟导航栏，滑动边缘时临时显示
     */
    public static void hideVirtualKey() {
        try {
            Activity activity = IntrepidApplication.getTopActivity();
            if (activity != null) {
                // LAYOUT_HIDE_NAVIGATION lays content out as if the bar were hidden, so the layout
                // does not shift when it reappears.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        } catch (Throwable e) {
            // Any failure, including from getTopActivity, is logged.
            Log.e(e);
        }
    }
}
