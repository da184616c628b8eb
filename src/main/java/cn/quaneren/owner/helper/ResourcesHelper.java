/*
 * Reads resources through the application context and copies files on disk. The resource getters
 * go straight to the application's Resources; getDisplayMetrics and getBitmap catch errors and
 * return {0, 0} or null, while the other getters let exceptions through. The one-argument copy
 * picks a target in the app's private "libs" directory and delegates to the two-argument copy,
 * falling back to the source path when copying fails.
 */
package cn.quaneren.owner.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.AnimRes;
import android.support.annotation.AnimatorRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.quaneren.owner.IntrepidApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class ResourcesHelper {

    private ResourcesHelper() {
    }

    public static Resources getResources() {
        return AppHelper.getApplication().getResources();
    }

    public static int[] getDisplayMetrics() {
        // Width then height in pixels; stays {0, 0} if reading the metrics fails.
        int[] wh = {0, 0};
        try {
            DisplayMetrics dm = ResourcesHelper.getResources().getDisplayMetrics();
            wh[0] = dm.widthPixels;
            wh[1] = dm.heightPixels;
        } catch (Throwable th) {
            Log.e(th.toString());
        }
        return wh;
    }

    public static int getColor(@ColorRes int id) {
        return ResourcesHelper.getResources().getColor(id);
    }

    public static float getDimension(@DimenRes int id) {
        return ResourcesHelper.getResources().getDimension(id);
    }

    public static String getString(@StringRes int id) {
        return ResourcesHelper.getResources().getString(id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return ResourcesHelper.getResources().getDrawable(id);
    }

    public static Bitmap getBitmap(int res) {
        try {
            // decodeResource also returns null when the resource cannot be decoded as a bitmap, so
            // callers get null both then and on an exception.
            return BitmapFactory.decodeResource(getResources(), res);
        } catch (Throwable th) {
            Log.e(th.toString());
            return null;
        }
    }

    public static XmlResourceParser getAnimation(@AnimatorRes @AnimRes int id) {
        return ResourcesHelper.getResources().getAnimation(id);
    }

    public static String copy(String source) {
        String path = source;
        if (!TextUtils.isEmpty(source)) {
            try {
                // getDir creates the directory when it does not exist; Android keeps it under the
                // app's data directory with an "app_" prefix.
                File dir = IntrepidApplication.getInstance().getDir("libs", Context.MODE_PRIVATE);
                // The name keeps its leading slash, so "/sdcard/a/lib.so" gives "/lib.so" and the
                // target is the libs path plus "/lib.so"; a source with no slash makes
                // substring(-1) throw, which is ignored, and the source path is returned.
                String name = source.substring(source.lastIndexOf("/"));
                if (copy(source, String.format("%s%s", dir.getAbsolutePath(), name)))
                    path = String.format("%s%s", dir.getAbsolutePath(), name);
            } catch (Throwable ignored) {
            }
        }
        return path;
    }

    public static boolean copy(String source, String target) {
        boolean result = false;
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(target)) {
            try {
                File sourceFile = new File(source);
                if (sourceFile.exists()) {
                    File targetFile = new File(target);

                    File parentFile = targetFile.getParentFile();
                    // A plain file sitting where the parent directory should be is deleted so
                    // mkdirs can create the directory; a target with no parent makes getParentFile
                    // return null and the copy ends as false.
                    if (parentFile.exists() && !parentFile.isDirectory()) {
                        try {
                            parentFile.delete();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (!parentFile.exists()) {
                        try {
                            parentFile.mkdirs();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (targetFile.exists()) {
                        try {
                            targetFile.delete();
                        } catch (Throwable ignored) {
                        }
                    }

                    try (FileInputStream fileInputStream = new FileInputStream(sourceFile);
                         FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                        // Copies in 10240-byte chunks, flushing after each write; result becomes
                        // true only once the whole source has been read without an exception, and
                        // any error leaves it false.
                        byte[] buffer = new byte[1024 * 10];
                        int byteCount;
                        while (-1 != (byteCount = fileInputStream.read(buffer))) {
                            fileOutputStream.write(buffer, 0, byteCount);
                            fileOutputStream.flush();
                        }
                        result = true;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return result;
    }
}
