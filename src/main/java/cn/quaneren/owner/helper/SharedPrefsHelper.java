/*
 * Reads, writes, checks and deletes values in Android SharedPreferences files, using the private
 * file named by FILE_NAME when no file is given. Each convenience overload fills in a missing file
 * name or mode and funnels into a few core methods. getSharedPreferences resolves the file through
 * the application object. The typed getValue and putValue pick the getter or putter from the
 * runtime class of the default or value, and remove and clear commit synchronously. Failures are
 * logged rather than thrown, so callers see the default value or a false result.
 */
package cn.quaneren.owner.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.quaneren.owner.handler.StringHandler;

import java.util.Set;

/**
 *
 * 偏好设置
 *
 */
public final class SharedPrefsHelper {

    private SharedPrefsHelper() {
    }

    /**
     * Name of the preferences file used by every overload that takes no file name.
     */
    public static final String FILE_NAME = "Owner";

    /**
     * Resolves the file through the application object, so callers can reach preferences without
     * holding their own Context.
     */
    public static synchronized SharedPreferences getSharedPreferences(String name, int mode) {
        return AppHelper.getApplication().getSharedPreferences(name, mode);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(FILE_NAME);
    }

    /**
     * The runtime class of defValue decides which typed getter runs, so the default doubles as a
     * type tag: getValue(p, "n", 0) calls getInt and getValue(p, "n", 0L) calls getLong. A null
     * default, or a type other than Boolean, Integer, Long, String, Float or Set, matches no
     * branch and comes back unchanged. If the stored value has another type, the getter throws
     * before the assignment, the error is logged and the default is returned.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(SharedPreferences preferences, String key, T defValue) {
        try {
            // A null preferences object or an empty key returns the default without touching
            // storage.
            if (preferences == null || TextUtils.isEmpty(key)) {
                return defValue;
            }
            if (defValue instanceof Boolean) {
                defValue = (T)Boolean.valueOf(preferences.getBoolean(key, (Boolean)defValue));
            } else if (defValue instanceof Integer) {
                defValue = (T)Integer.valueOf(preferences.getInt(key, (Integer)defValue));
            } else if (defValue instanceof Long) {
                defValue = (T)Long.valueOf(preferences.getLong(key, (Long)defValue));
            } else if (defValue instanceof String) {
                defValue = (T)preferences.getString(key, (String)defValue);
            } else if (defValue instanceof Float) {
                defValue = (T)Float.valueOf(preferences.getFloat(key, (Float)defValue));
            } else if (defValue instanceof Set<?>) {
                defValue = (T)preferences.getStringSet(key, (Set<String>)defValue);
            }
        } catch (Throwable e) {
            Log.e(StringHandler.format("%s:%s -> %s", key, defValue, e.toString()));
        }
        return defValue;
    }

    /**
     * Mirrors getValue, with the runtime class of value choosing the typed putter. A null editor,
     * an empty key, a null value or an unsupported type returns false without committing.
     * Otherwise commit writes synchronously and its result is returned, so the calling thread
     * waits for the disk write.
     */
    @SuppressWarnings("unchecked")
    public static <T> boolean putValue(SharedPreferences.Editor editor, String key, T value) {
        try {
            if (editor == null || TextUtils.isEmpty(key)) {
                return false;
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean)value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer)value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long)value);
            } else if (value instanceof String) {
                editor.putString(key, (String)value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float)value);
            } else if (value instanceof Set<?>) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                return false;
            }
        } catch (Throwable e) {
            Log.e(StringHandler.format("%s:%s -> %s", key, value, e.toString()));
        }
        return editor.commit();
    }

    public static <T> T getValue(String name, int mode, String key, T defValue) {
        return getValue(getSharedPreferences(name, mode), key, defValue);
    }

    public static <T> T getValue(String name, String key, T defValue) {
        return getValue(name, Context.MODE_PRIVATE, key, defValue);
    }

    public static <T> T getValue(String key, T defValue) {
        return getValue(FILE_NAME, key, defValue);
    }

    /**
     * Uses the String overload of getValue, so getString is the getter; a non-String value stored
     * under the key yields the default.
     */
    public static String getValue(String key) {
        return getValue(key, "");
    }

    /**
     * Same String lookup as getValue(String), but against the named file instead of FILE_NAME.
     */
    public static String getNValue(String name, String key) {
        return getValue(name, key, "");
    }

    /**
     * Opens a fresh editor on every call, so each put is committed on its own; writing several
     * keys in one commit needs the editor overload.
     */
    public static <T> boolean putValue(String name, int mode, String key, T value) {
        return putValue(getSharedPreferences(name, mode).edit(), key, value);
    }

    public static <T> boolean putValue(String name, String key, T value) {
        return putValue(name, Context.MODE_PRIVATE, key, value);
    }

    public static <T> boolean putValue(String key, T value) {
        return putValue(FILE_NAME, key, value);
    }

    /**
     * Passes the key straight to SharedPreferences.contains, without the empty-key check that
     * getValue and putValue apply.
     */
    public static boolean contains(String name, int mode, String key) {
        return getSharedPreferences(name, mode).contains(key);
    }

    public static boolean contains(String name, String key) {
        return contains(name, Context.MODE_PRIVATE, key);
    }

    public static boolean contains(int mode, String key) {
        return contains(FILE_NAME, mode, key);
    }

    public static boolean contains(String key) {
        return contains(Context.MODE_PRIVATE, key);
    }

    /**
     * Removes one key and commits synchronously; an exception is logged and reported as false.
     */
    public static boolean remove(String name, int mode, String key) {
        boolean success = false;
        try {
            success = getSharedPreferences(name, mode).edit().remove(key).commit();
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return success;
    }

    public static boolean remove(String name, String key) {
        return remove(name, Context.MODE_PRIVATE, key);
    }

    public static boolean remove(int mode, String key) {
        return remove(FILE_NAME, mode, key);
    }

    public static boolean remove(String key) {
        return remove(FILE_NAME, Context.MODE_PRIVATE, key);
    }

    /**
     * Removes each key from the default file with its own commit; a null or empty array does
     * nothing, and the per-key results are discarded.
     */
    public static void removeS(String...keys) {
        if (keys == null || keys.length <= 0) {
            return;
        }
        for (String key : keys) {
            remove(key);
        }
    }

    /**
     * Empties the whole file in one synchronous commit; returns false if the commit fails or
     * anything throws.
     */
    public static boolean clear(String name, int mode) {
        boolean success = false;
        try {
            success = getSharedPreferences(name, mode).edit().clear().commit();
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return success;
    }

    public static boolean clear(String name) {
        return clear(name, Context.MODE_PRIVATE);
    }

    public static boolean clear(int mode) {
        return clear(FILE_NAME, mode);
    }

    public static boolean clear() {
        return clear(Context.MODE_PRIVATE);
    }

}
