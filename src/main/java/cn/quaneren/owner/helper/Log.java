/*
 * Sends everything to one tag.
 */
package cn.quaneren.owner.helper;

import cn.quaneren.owner.handler.StringHandler;

/**
 * 日志，统一输出到 android.util.Log 的 error 级别
 */
public final class Log {

    private static final String TAG = "Owner";

    private Log() {
    }

    /**
     * 输出日志：单个 Throwable 带堆栈输出，其余值以 " -> " 连接
     *
     * @param values 日志内容
     */
    public static void e(Object... values) {
        try {
            // Only a lone Throwable gets its stack trace. Example: e(ex, "x") is joined as text
            // instead.
            if (values != null && values.length == 1 && values[0] instanceof Throwable) {
                android.util.Log.e(TAG, String.valueOf(values[0]), (Throwable) values[0]);
            } else {
                StringBuilder builder = new StringBuilder();
                if (values != null) {
                    for (Object value : values) {
                        // Example: e("a", 1, null) logs "a -> 1 -> null".
                        builder.append(builder.length() > 0 ? " -> " : "").append(value);
                    }
                }
                // Null or empty input hands an empty builder to defVal with "null" as the
                // fallback.
                android.util.Log.e(TAG, StringHandler.defVal(builder, "null"));
            }
        } catch (Throwable ignored) {
        }
    }
}
