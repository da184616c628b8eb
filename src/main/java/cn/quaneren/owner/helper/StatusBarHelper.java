/*
 * Colors the status bar of a Window. The String overload parses a color string and delegates to
 * the int overload. On Lollipop and later, the int overload sets the bar color and picks layout
 * flags. On Marshmallow and later it also turns on dark status bar icons when the color is white
 * or fully transparent and is not listed among the special colors. On older releases it adds a
 * colored view the height of the status bar to the decor view.
 */
package cn.quaneren.owner.helper;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.quaneren.owner.handler.StringHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 *
 * 状态栏
 *
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * Returns false for a null window or an empty color. An unparseable color makes
     * Color.parseColor throw, which is logged and also returns false. The special values are
     * passed on unchanged.
     */
    @SafeVarargs
    public static <T> boolean setStatusColor(Window window, String color, T... special) {
        boolean success = false;
        if (window == null) {
            return success;
        }
        try {
            if (!StringHandler.isEmpty(color)) {
                success = setStatusColor(window, Color.parseColor(color), special);
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return success;
    }

    @SafeVarargs
    public static <T> boolean setStatusColor(Window window, int color, final T... special) {
        boolean success = false;
        if (window == null) {
            return success;
        }
        try {
            View content = window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Anonymous ArrayList whose instance block converts special into color ints.
                // Integers are kept as they are. Strings are parsed only when they are "#" plus 3,
                // 6 or 8 hex digits, and other types are ignored. A three-digit value such as
                // "#fff" matches the pattern, but Color.parseColor throws on it, so the catch
                // skips that entry.
                List<Integer> specials = new ArrayList<Integer>() {
                    {
                        Pattern colorPattern = Pattern.compile("^#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
                        for (T item : special) {
                            try {
                                if (item instanceof Integer) {
                                    add((Integer) item);
                                } else if (item instanceof String) {
                                    String hex = (String) item;
                                    if (colorPattern.matcher(hex).find()) {
                                        add(Color.parseColor(hex));
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e(e.toString());
                            }
                        }
                    }
                };
                // White or transparent bars that are not listed as special get dark icons
                if (!specials.contains(color) && (Color.WHITE == color || color == 0)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // LIGHT_STATUS_BAR, which gives dark icons, exists only from Marshmallow,
                        // so older releases get the same flags as any other color.
                        content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else {
                    content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
                window.setStatusBarColor(color);
            } else {
                // Before Lollipop there is no setStatusBarColor, so a tinted view sized by
                // ViewHelper.getStatusHeight is added to the decor view; every call adds another
                // such view.
                View tinted = new View(window.getContext());
                tinted.setBackgroundColor(color);
                ViewGroup decorator = (ViewGroup)content;
                ViewGroup.LayoutParams decoratorParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewHelper.getStatusHeight());
                decorator.addView(tinted, decoratorParams);
            }
            // Reached only when no step above threw.
            success = true;
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return success;
    }
}
