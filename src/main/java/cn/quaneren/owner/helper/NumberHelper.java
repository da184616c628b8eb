package cn.quaneren.owner.helper;

import android.text.TextUtils;

import cn.quaneren.owner.handler.StringHandler;

/**
 * Parsing helpers log bad input and fall back to a default instead of throwing.
 */
public class NumberHelper {

    private NumberHelper() {
    }

    /**
     * 校验范围
     *
     * @param value value
     * @return boolean
     */
    public static boolean hasRange(CharSequence value) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(value)) {
                // Unparseable text returns false.
                result = hasRange(Double.parseDouble(String.valueOf(value)));
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
        return result;
    }

    /**
     * 校验范围
     *
     * @param value value
     * @return boolean
     */
    public static boolean hasRange(double value) {
        // Both bounds are excluded: 0 and 10 fail, while 0.5 and 9.99 pass.
        return hasRange(value, 0, 10);
    }

    /**
     * get double value
     *
     * @param value value
     * @return double value
     */
    public static double getDouble(CharSequence value) {
        // The -1 default can't be told apart from a parsed "-1".
        return getDouble(value, -1);
    }

    /**
     * get double value
     *
     * @param value value
     * @param def   def value
     * @return double value
     */
    public static double getDouble(CharSequence value, double def) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Double.parseDouble(String.valueOf(value));
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
        return def;
    }

    /**
     * @param value value
     * @param <T>   T
     * @return int value
     */
    public static <T> int getInteger(T value) {
        return getInteger(value, -1);
    }

    /**
     * @param value value
     * @param def   def value
     * @param <T>   T
     * @return int value
     */
    public static <T> int getInteger(T value, int def) {
        try {
            // Null becomes "null", which is not empty, so parseInt fails and def is returned.
            // Decimals like "3.5" also give def.
            String v = String.valueOf(value);
            if (!StringHandler.isEmpty(v)) {
                return Integer.parseInt(v);
            }
        } catch (Throwable tr) {
            Log.e(tr);
        }
        return def;
    }

    /**
     * 校验范围
     *
     * @param value   value
     * @param minimum 最小值
     * @param maximum 最大值
     * @return boolean
     */
    public static boolean hasRange(double value, double minimum, double maximum) {
        // Both bounds are exclusive.
        return value > minimum && value < maximum;
    }

    /**
     * 校验范围
     *
     * @param value   value
     * @param minimum 最小值
     * @param maximum 最大值
     * @return boolean
     */
    public static boolean hasRange(int value, int minimum, int maximum) {
        return value > minimum && value < maximum;
    }
}
