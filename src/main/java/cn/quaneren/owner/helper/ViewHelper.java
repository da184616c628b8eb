package cn.quaneren.owner.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.quaneren.owner.IntrepidApplication;

import java.lang.reflect.Method;

public final class ViewHelper {

	private ViewHelper() {

	}

	public static void setDrawable(TextView textView, int resId) {
		// Default index 3 places the drawable on the right.
		setDrawable(textView, resId, 3);
	}

	/**
	 * 设置Drawable属性
	 *
	 * @param textView 目标TextView
	 * @param resId    资源标识
	 * @param index    -1 不设置，1 ~ 4 依次为左、上、右、下，其他值设置四周
	 */
	public static void setDrawable(TextView textView, int resId, int index) {
		// A resId of 0 or below is ignored and leaves the existing drawables untouched.
		if (textView != null && resId > 0) {
			try {
				Context context = textView.getContext();
				Drawable drawable = context.getResources().getDrawable(resId);
				// setCompoundDrawables uses the bounds as given, so they must be set first or the
				// drawable has zero size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				Drawable left = null, top = null, right = null, bottom = null;
				// -1 clears all four sides. Any value outside -1 to 4, such as 0 or 5, puts the
				// same drawable on all four sides.
				switch (index) {
					case -1:
						break;
					case 1:
						left = drawable;
						break;
					case 2:
						top = drawable;
						break;
					case 3:
						right = drawable;
						break;
					case 4:
						bottom = drawable;
						break;
					default:
						left = drawable;
						top = drawable;
						right = drawable;
						bottom = drawable;
						break;
				}
				textView.setCompoundDrawables(left, top, right, bottom);
			} catch (Throwable throwable) {
				Log.e(throwable.toString());
			}
		}
	}

	/**
	 * 获取状态栏高度
	 *
	 * @return 状态栏高度
	 */
	public static int getStatusHeight() {
		Resources resources = AppHelper.getApplication().getResources();
		// Fallback of 20 dp rounded up (60 px at density 3), used when the system dimen is missing
		// or the lookup fails.
		int statusBarHeight = (int) Math.ceil(20 * resources.getDisplayMetrics().density);
		try {
			int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = resources.getDimensionPixelSize(resourceId);
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return statusBarHeight;
	}

	/**
	 * 获取到虚拟导航栏高度
	 *
	 * @return 虚拟导航栏高度
	 */
	public static int getVirtualHeight() {
		int result = 0;
		try {
			Resources resources = ResourcesHelper.getResources();
			// An identifier of 0 makes getDimensionPixelSize throw, which gives 0. The value is
			// the configured bar height even when no bar is shown.
			result = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	/**
	 * 判断虚拟导航栏是否显示
	 *
	 * @return 当前导航栏是否显示
	 */
	public static boolean hasNavigationBar() {
		boolean result = false;
		try {
			Resources resources = ResourcesHelper.getResources();
			// Order matters. The framework config value comes first, then the qemu.hw.mainkeys
			// property overrides it: "0" forces a bar, "1" forces none, anything else keeps the
			// config value. Without the config resource, the hardware key check decides.
			int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				result = resources.getBoolean(id);
				Class<?> clazz = Class.forName("android.os.SystemProperties");
				Method method = clazz.getDeclaredMethod("get", String.class);
				method.setAccessible(true);
				String message = (String) method.invoke(clazz, "qemu.hw.mainkeys");
				if (TextUtils.equals("0", message)) {
					result = true;
				} else if (TextUtils.equals("1", message)) {
					result = false;
				}
			} else {
				result = hasNavigateBar();
			}
			if (result) {
				// A bar found so far still counts only if hasFullScreen also holds; with no top
				// activity that is false.
				result = hasFullScreen();
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	public static boolean hasNavigateBar() {
		boolean result = false;
		try {
			ViewConfiguration viewConfiguration = ViewConfiguration.get(AppHelper.getApplication());
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			boolean hasMenuKey = viewConfiguration.hasPermanentMenuKey();
			// A bar is assumed only when the device has neither a back key nor a permanent menu
			// key.
			result = !hasMenuKey && !hasBackKey;
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	private static boolean hasFullScreen() {
		// True when the decor view's first child is not as tall as the real display, which
		// getRealMetrics measures including system bars. Before layout that child's height is 0,
		// so it reads as true.
		boolean result = false;
		try {
			Activity activity = IntrepidApplication.getTopActivity();
			if (activity != null) {
				WindowManager windowManager = activity.getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				DisplayMetrics displayMetrics = new DisplayMetrics();
				Class<?> clazz = Class.forName("android.view.Display");
				Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
				method.invoke(display, displayMetrics);
				int realHeight = displayMetrics.heightPixels;
				result = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0).getHeight() != realHeight;
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	/**
	 * 删除View内的Tag
	 *
	 * @param view 目标View
	 * @return 操作结果
	 */
	public static boolean removeTagFromView(View view) {
		if (view != null) {
			try {
				// Clears only the unkeyed tag; keyed tags stay.
				view.setTag(null);
				return true;
			} catch (Throwable e) {
				Log.e(e.toString());
			}
		}
		return false;
	}

	/**
	 * 从View内获取存储数据
	 *
	 * @param view 目标View
	 * @return 存储数据 / null
	 */
	public static String getDataFormTag(View view) {
		return getDataFormTag(view, "");
	}

	/**
	 * 从View内获取存储的数据
	 *
	 * @param view         目标View
	 * @param defaultValue 默认返回值
	 * @param <T>          自定义 defaultValue 类型
	 * @return defaultValue / Tag中间的Value
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getDataFormTag(View view, T defaultValue) {
		// The default is returned only for a null view; a view without a tag gives null. The cast
		// is unchecked, so a type mismatch surfaces at the caller. For the String overload, a
		// non-String tag throws ClassCastException there.
		if (view != null) {
			try {
				return (T) view.getTag();
			} catch (Throwable e) {
				Log.e(e.toString());
			}
		}
		return defaultValue;
	}

	/**
	 * 删除View内tag
	 *
	 * @param view  目标View
	 * @param keyId tag的Key
	 * @return 操作结果
	 */
	public static boolean removeTagFromView(View view, int keyId) {
		if (view != null) {
			try {
				// A key that isn't an application resource id makes setTag throw
				// IllegalArgumentException, which turns into false.
				view.setTag(keyId, null);
				return true;
			} catch (Throwable e) {
				Log.e(e.toString());
			}
		}
		return false;
	}

	/**
	 * 从View内获取存储数据
	 *
	 * @param view 目标View
	 * @param key  View内Tag标签的ID
	 * @return 存储数据 / null
	 */
	public static String getDataFromTag(View view, int key) {
		return getDataFromTag(view, key, "");
	}

	/**
	 * 从View内获取存储的数据
	 *
	 * @param view         目标View
	 * @param key          存储时构造的Tag
	 * @param defaultValue 默认返回值
	 * @param <T>          自定义 defaultValue 类型
	 * @return defaultValue / Tag中间的Value
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getDataFromTag(View view, int key, T defaultValue) {
		if (view != null) {
			try {
				return (T) view.getTag(key);
			} catch (Throwable e) {
				Log.e(e.toString());
			}
		}
		return defaultValue;
	}

	/**
	 * 在View原有顶部padding上增加指定值
	 *
	 * @param view    目标View
	 * @param padding 顶部padding的增量
	 * @return 执行是否成功
	 */
	public static boolean setPadding(View view, int padding) {
		boolean result = false;
		if (view != null) {
			try {
				// Adds to the current top padding, so repeated calls accumulate; a negative value
				// reduces it.
				view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + padding, view.getPaddingRight(), view.getPaddingBottom());
				result = true;
			} catch (Throwable e) {
				Log.e(e.toString());
			}
		}
		return result;
	}

	/**
	 * 获取Touch焦点
	 *
	 * @param view 具体View
	 * @return 处理结果
	 */
	public static boolean requestFocusFromTouch(View view) {
		return requestFocusFromTouch(view, 200);
	}

	/**
	 * 获取Touch焦点
	 *
	 * @param view 具体View
	 * @return 处理结果
	 */
	public static boolean requestFocusFromTouch(final View view, long delay) {
		boolean result = false;
		if (view != null) {
			try {
				// True only means the runnable was posted. The keyboard is requested before
				// requestFocusFromTouch runs, after a default delay of 200 ms.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						SystemHelper.showSoftKeyboard(view);
						view.requestFocusFromTouch();
					}
				}, delay);
				result = true;
			} catch (Throwable e) {
				Log.e(e.toString());
			}
		}
		return result;
	}

	/**
	 * 为{@link ViewGroup#addView(View)}添加保护逻辑
	 *
	 * @param target 目标ViewGroup
	 * @param child  需要添加的子元素
	 * @return 添加操作结果
	 */
	public static boolean addView(ViewGroup target, View child) {
		boolean result = false;
		try {
			// Only direct children are checked. A child that already has another parent still
			// makes addView throw IllegalStateException, which is caught and gives false.
			if (!containsView(target, child)) {
				target.addView(child);
				result = true;
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	/**
	 * 为{@link ViewGroup#removeView(View)}添加保护逻辑
	 *
	 * @param target ViewGroup
	 * @param view   View
	 * @return 查找结果
	 */
	public static boolean removeView(ViewGroup target, View view) {
		boolean result = false;
		try {
			if (containsView(target, view)) {
				target.removeView(view);
				result = true;
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	/**
	 * 是否包含View
	 *
	 * @param target ViewGroup
	 * @param view   View
	 * @return 查找结果
	 */
	public static boolean containsView(ViewGroup target, View view) {
		boolean result = false;
		if (target != null && view != null) {
			try {
				// Compares by identity against direct children only; nested descendants are not
				// found.
				for (int i = 0; i < target.getChildCount(); i++) {
					View tempView = target.getChildAt(i);
					if (tempView == view) {
						result = true;
						break;
					}
				}
			} catch (Throwable e) {
				Log.e(e.toString());
			}
		}
		return result;
	}

	/**
	 * 设置View的显示状态
	 *
	 * @param view View
	 * @param text 文本具体内容
	 * @return 可见性
	 */
	public static int setVisibility(View view, CharSequence text) {
		return setVisibility(view, text, View.GONE);
	}

	/**
	 * 设置View的显示状态
	 *
	 * @param view    View
	 * @param text    具体文本内容
	 * @param visible 默认显示状态
	 * @return 可见性
	 */
	public static int setVisibility(View view, CharSequence text, int visible) {
		if (view != null) {
			try {
				visible = defVisible(text, visible);
				view.setVisibility(visible);
			} catch (Throwable e) {
				Log.e(e.toString());
			}
		}
		// Returns the computed visibility even when the view is null, so callers can apply it
		// elsewhere.
		return visible;
	}

	/**
	 * 是否隐藏View
	 *
	 * @param text 文本具体内容
	 * @return 默认Visibility
	 */
	public static int defVisible(CharSequence text) {
		return defVisible(text, View.GONE);
	}

	/**
	 * 是否隐藏View
	 *
	 * @param text    文本具体内容
	 * @param visible 默认Visibility
	 * @return 默认Visibility
	 */
	public static int defVisible(CharSequence text, int visible) {
		// Non-empty text always gives VISIBLE; null or empty text gives the supplied fallback.
		return (!TextUtils.isEmpty(text)) ? View.VISIBLE : visible;
	}

	/**
	 * 从MeasureSpec中获取宽度值
	 *
	 * @param context  context
	 * @param resource 布局ID
	 * @return 布局宽度
	 */
	public static int viewMeasureWidth(Context context, int resource) {
		return viewMeasure(context, resource)[0];
	}

	/**
	 * 从MeasureSpec中获取高度值
	 *
	 * @param context  context
	 * @param resource 布局ID
	 * @return 布局高度
	 */
	public static int viewMeasureHeight(Context context, int resource) {
		return viewMeasure(context, resource)[1];
	}

	/**
	 * 获取到View的宽度和高度
	 *
	 * @param context  context
	 * @param resource 布局ID
	 * @return 宽高
	 */
	public static int[] viewMeasure(Context context, int resource) {
		int[] size = new int[]{0, 0};
		try {
			// A MeasureSpec of 0 is UNSPECIFIED with size 0, so the layout is measured at its
			// preferred size without bounds.
			return viewMeasure(context, resource, 0, 0);
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return size;
	}

	/**
	 * 获取到View的宽度和高度
	 *
	 * @param context 上下文
	 * @param id      资源ID
	 * @param widSpec 宽度模式
	 * @param heiSpec 高度模式
	 * @return 宽高
	 */
	public static int[] viewMeasure(Context context, int id, int widSpec, int heiSpec) {
		int[] size = new int[]{0, 0};
		try {
			// Inflated without a parent, so the root's own layout_width and layout_height don't
			// constrain the measurement.
			return viewMeasure(View.inflate(context, id, null), widSpec, heiSpec);
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return size;
	}

	/**
	 * 获取到View的宽度和高度
	 *
	 * @param view view
	 * @return 宽度和高度
	 */
	public static int[] viewMeasure(View view) {
		int[] size = new int[]{0, 0};
		try {
			return viewMeasure(view, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return size;
	}

	/**
	 * 获取到View的宽度和高度
	 *
	 * @param view    view
	 * @param widSpec 宽度模式
	 * @param heiSpec 高度模式
	 * @return 宽度和高度
	 */
	public static int[] viewMeasure(View view, int widSpec, int heiSpec) {
		// {0, 0} is both the failure result and a possible real measurement.
		int[] size = new int[]{0, 0};
		try {
			view.measure(widSpec, heiSpec);
			size[0] = view.getMeasuredWidth();
			size[1] = view.getMeasuredHeight();
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return size;
	}

	/**
	 * 扩大点击区域
	 *
	 * @param view View
	 */
	public static void setTouchDelegate(View view) {
		// The default 20 is in pixels, not dp.
		setTouchDelegate(view, 20);
	}

	/**
	 * 扩大点击区域
	 *
	 * @param view View
	 * @param size 扩大区域的尺寸
	 */
	public static void setTouchDelegate(final View view, final int size) {
		try {
			// A view without a parent fails here and is only logged.
			final View parent = (View) view.getParent();
			// Posted so the hit rect is read after layout. Negative insets grow every side: a
			// 100x40 rect with size 20 becomes 140x80. A parent holds a single TouchDelegate, so
			// calling this for a second child of the same parent replaces the first.
			parent.post(new Runnable() {
				@Override
				public void run() {
					Rect rect = new Rect();
					view.getHitRect(rect);
					rect.inset(-size, -size);
					parent.setTouchDelegate(new TouchDelegate(rect, view));
				}
			});
		} catch (Throwable e) {
			Log.e(e.toString());
		}
	}
}
