/*
 * Static Android helpers that hide or show the soft keyboard, convert between dp, sp and px, build
 * a small HTML script, and use reflection to read fields, write fields, look up methods, call
 * methods and load a native library. The method helpers split one signature string with a regex:
 * the text before the first match names the class and the text after it names the method. They
 * resolve that through getMatcher and getMethod. The process, task and service checks query the
 * ActivityManager of AppHelper's application. Nearly every method catches Throwable, logs it and
 * returns false, 0, null or nothing.
 */
package cn.quaneren.owner.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.quaneren.owner.handler.StringHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SystemHelper {

	private SystemHelper() {

	}

	/**
	 * 隐藏软键盘
	 *
	 * @param view 绑定键盘的View
	 */
	public static void hideSoftKeyboard(View view) {
		try {
			if (view != null) {
				// Uses the view's own window token, so the keyboard is only hidden if it belongs
				// to that window; a view that is not attached gives a null token.
				InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
	}

	/**
	 * 显示软键盘
	 *
	 * @param view 绑定键盘的View
	 */
	public static void showSoftKeyboard(View view) {
		try {
			if (view != null) {
				// Focus is requested before showSoftInput because the input method is shown for
				// the focused view.
				view.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(view, 0);
				}
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
	}

	/**
	 * DP转PX
	 *
	 * @param dp
	 * @return 转换结果
	 */
	public static int dp2px(int dp) {
		// Adding 0.5 before the int cast rounds to the nearest value for non-negative input: with
		// density 1.5, dp 3 gives 4.5 + 0.5 = 5.0, so 5; with density 2.0, dp 10 gives 20.5, so
		// 20.
		return (int) (dp * getDensity() + 0.5f);
	}

	/**
	 * PX转DP
	 *
	 * @param px
	 * @return 转换结果
	 */
	public static int px2dp(int px) {
		// With density 1.5, px 5 gives 3.33 + 0.5 = 3.83, so 3; the cast truncates toward zero, so
		// negative input is not rounded the same way.
		return (int) ((px / getDensity()) + 0.5f);
	}

	/**
	 * SP转PX
	 *
	 * @param sp
	 * @return 转换结果
	 */
	public static int sp2px(int sp) {
		// Uses scaledDensity, which also follows the user's font size setting, so the result can
		// differ from dp2px for the same number.
		return (int) (sp * getScaledDensity() + 0.5f);
	}

	/**
	 * PX转SP
	 *
	 * @param px
	 * @return 转换结果
	 */
	public static int px2sp(int px) {
		return (int) ((px / getScaledDensity()) + 0.5f);
	}

	/**
	 * 获取显示像素密度
	 *
	 * @return 像素密度
	 */
	private static float getDensity() {
		return ResourcesHelper.getResources().getDisplayMetrics().density;
	}

	/**
	 * 获取比例像素密度
	 *
	 * @return 比例像素密度
	 */
	private static float getScaledDensity() {
		return ResourcesHelper.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * 根据dimens获取尺寸值
	 *
	 * @param id 资源标识
	 * @return 获取结果
	 */
	public static float getDimension(int id) {
		// Stays 0 if ResourcesHelper throws, so a missing resource id gives 0 rather than an
		// exception.
		float result = 0f;
		try {
			result = ResourcesHelper.getDimension(id);
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	/**
	 * 生成Image And Table Auto Handler Script
	 */
	public static String htmlHandler(String... tags) {
		// Each non-empty tag becomes a quoted entry with a trailing comma: ("img", "table") gives
		// 'img','table', and the trailing comma is valid in a JavaScript array literal; no tags
		// give an empty array, and the script then changes nothing.
		StringBuilder names = new StringBuilder();
		for (String tag : tags) {
			if (!TextUtils.isEmpty(tag)) {
				names.append(StringHandler.format("'%s',", tag));
			}
		}
		// The width is written as 100%% because the template itself goes through the formatter,
		// and %% is the format escape for a literal percent sign.
		String script = "<script type='text/javascript'>(function(){const rules=[%s];for(const rule of rules){const element=document.getElementsByTagName(rule);for(const e of element){e.style.width='100%%';e.style.height='auto';}}}());</script>";
		return StringHandler.format(script, names.toString());
	}

	/**
	 * 判断一个类的所有父类中是否包括某个类
	 *
	 * @param clazz    目标类
	 * @param subClazz 待检查的类
	 * @return 判断结果
	 */
	public static boolean hasSubclass(Class<?> clazz, Class<?> subClazz) {
		boolean result = false;
		if (clazz != null && subClazz != null) {
			// The same class counts as a match; otherwise subClazz walks up its superclass chain
			// and stops before Object, so passing Object.class as clazz only matches when both
			// arguments are Object.class.
			if (clazz == subClazz) {
				result = true;
			} else {
				try {
					while (subClazz != Object.class) {
						if (subClazz == clazz) {
							result = true;
							break;
						}
						subClazz = subClazz.getSuperclass();
					}
				} catch (Throwable e) {
					Log.e(e.toString());
				}
			}
		}
		return result;
	}

	/**
	 * 获取到类中的某个属性值
	 *
	 * @param object     目标对象
	 * @param fieldName 对应的field名称
	 * @return 获取结果
	 */
	@SuppressWarnings("unchecked")
	public static <T> T reflect(Object object, String fieldName) {
		if (object != null && !TextUtils.isEmpty(fieldName)) {
			Class<?> clazz = object.getClass();
			// Searches from the runtime class upward and stops before Object, so a field declared
			// in a subclass hides one with the same name in a parent; an exception in one class is
			// logged and the search goes on in its superclass.
			while (clazz != Object.class) {
				try {
					for (Field field : clazz.getDeclaredFields()) {
						if (field != null && TextUtils.equals(fieldName, field.getName())) {
							field.setAccessible(true);
							// setAccessible lets private fields be read; the unchecked cast only
							// fails later, at the caller, if T does not match the field's type.
							return (T) field.get(object);
						}
					}
				} catch (Throwable e) {
					Log.e(e.toString());
				}
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * 设置属性值
	 *
	 * @param object   目标对象
	 * @param fieldName 对应field名称
	 * @param value    需要设置的值
	 * @return 更改之后的值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T reflect(Object object, String fieldName, T value) {
		if (object != null && !TextUtils.isEmpty(fieldName)) {
			Class<?> cls = object.getClass();
			while (cls != Object.class) {
				try {
					for (Field field : cls.getDeclaredFields()) {
						if (field != null && TextUtils.equals(fieldName, field.getName())) {
							field.setAccessible(true);
							field.set(object, value);
							// Returns the value read back after the write, not the argument; it is
							// null if the object or name is empty or no field matched.
							return (T) field.get(object);
						}
					}
				} catch (Throwable e) {
					Log.e(e.toString());
				}
				cls = cls.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * 通过拼装signature来反射判断方法是否存在
	 *
	 * @param signature class#method
	 * @return 判断结果
	 */
	public static boolean hasMethod(String signature) {
		// With the default separator, "a.b.C#run" resolves class "a.b.C" and looks up a method
		// named "run".
		return hasMethod(signature, "#");
	}

	/**
	 * 通过拼装signature来反射判断方法是否存在
	 *
	 * @param signature class&method
	 * @return 判断结果
	 */
	public static boolean hasMethod(String signature, String regex) {
		boolean result = false;
		try {
			if (!TextUtils.isEmpty(signature)) {
				Matcher matcher = getMatcher(signature, regex);
				if (matcher.find()) {
					// Only the first match splits the signature, and regex is a regular
					// expression, so characters such as "." or "|" must be escaped to be taken
					// literally.
					Class<?> clazz = Class.forName(signature.substring(0, matcher.start()));
					// Only the name is compared, so any overload with that name makes this true,
					// whatever its parameters.
					result = null != getMethod(clazz, signature.substring(matcher.end()));
				}
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	public static Object invoke(String signature, Object...parameters) {
		return invoke(signature, "#", parameters);
	}

	/**
	 * 通过拼装 signature 来调用方法<br>
	 * 默认参数分隔符为#
	 *
	 * @param signature  signature
	 * @param regex      参数分隔正则表达式
	 * @param parameters 函数执行具体参数
	 * @return 执行结果
	 */
	public static Object invoke(String signature, String regex, Object... parameters) {
		Object result = null;
		try {
			Matcher matcher = getMatcher(signature, regex);
			if (matcher.find()) {
				// Class.forName throws when the class text is unknown; the exception is logged and
				// the result stays null.
				Class<?> clazz = Class.forName(signature.substring(0, matcher.start()));
				Method method = getMethod(clazz, signature.substring(matcher.end()));
				if (method != null) {
					// The Class object is passed as the receiver, and reflection ignores the
					// receiver for a static method; the return value of a void method comes back
					// as null, the same as a failure.
					result = method.invoke(clazz, parameters);
				}
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	/**
	 * 根据签名获取到匹配类型
	 *
	 * @param signature signature
	 * @param regex     参数分隔正则表达式
	 * @return Matcher
	 */
	public static Matcher getMatcher(String signature, String regex) {
		// The pattern is compiled again on each call.
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(signature);
	}

	/**
	 * 递归查找class所有的父类中是否有名称为methodName的函数，如果存在返回该函数，如果不存在则返回null
	 *
	 * @param clazz      对应的Class
	 * @param methodName methodName
	 * @return Method
	 */
	public static Method getMethod(Class<?> clazz, String methodName) {
		if (!TextUtils.isEmpty(methodName)) {
			// Unlike reflect, this walk includes Object itself and ends when getSuperclass returns
			// null.
			while (clazz != null) {
				try {
					for (Method childMethod : clazz.getDeclaredMethods()) {
						try {
							if (TextUtils.equals(methodName, childMethod.getName())) {
								childMethod.setAccessible(true);
								// The first method with that name in getDeclaredMethods order
								// wins; that order is not specified, so overloads are ambiguous.
								return childMethod;
							}
						} catch (Throwable throwable) {
							Log.e(throwable.toString());
						}
					}
				} catch (Throwable e) {
					Log.e(e.toString());
				}
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * 通过反射加载so库
	 *
	 * @param filename so文件
	 */
	public static void repair(String filename) {
		// Runtime.load needs an absolute file path, not a bare library name. A failure is only
		// logged, so the caller can't tell whether the library loaded.
		if (!TextUtils.isEmpty(filename)) {
			try {
				Class<?> clazz = Class.forName("java.lang.Runtime");
				// getRuntime is static, so the receiver passed to invoke at the next step is
				// ignored.
				Method method = clazz.getMethod("getRuntime");
				Runtime runtime = (Runtime) method.invoke(clazz);
				runtime.load(filename);
			} catch (Throwable throwable) {
				Log.e(throwable.toString());
			}
		}
	}

	/**
	 * 将应用启动到顶层
	 *
	 * @return 操作结果
	 */
	public static boolean launchActivityToTop() {
		try {
			Context context = AppHelper.getApplication();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null) {
				// Integer.MAX_VALUE asks for every task the system will report.
				List<ActivityManager.RunningTaskInfo> infos = activityManager.getRunningTasks(Integer.MAX_VALUE);
				if (infos != null && !infos.isEmpty()) {
					String packageName = context.getPackageName();
					for (ActivityManager.RunningTaskInfo info : infos) {
						if (info != null) {
							try {
								// A substring test on the base activity's class name, so any task
								// whose root activity class name contains the package name is
								// matched; the first match is moved to the front.
								if (info.baseActivity.getClassName().contains(packageName)) {
									activityManager.moveTaskToFront(info.id, 0);
									return true;
								}
							} catch (Throwable e) {
								Log.e(e.toString());
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return false;
	}

	/**
	 * 是否有运行在前台的进程
	 *
	 * @return 判断结果
	 */
	public static boolean hasRunningForeground() {
		boolean result = false;
		try {
			Context context = AppHelper.getApplication();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager != null) {
				List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
				if (infos != null && !infos.isEmpty()) {
					String packageName = context.getPackageName();
					for (ActivityManager.RunningAppProcessInfo info : infos) {
						try {
							// Only a process named exactly as the package counts, so secondary
							// processes such as "package:name" are not checked here.
							if (TextUtils.equals(info.processName, packageName)) {
								if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == info.importance) {
									result = true;
									break;
								}
							}
						} catch (Throwable e) {
							Log.e(e.toString());
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	/**
	 * 获取到应用推送服务进程存活状态
	 *
	 * @return 进程存活状态
	 */
	public static boolean hasAppPushProcesses() {
		// Checks for a process named "<package>:pushcore" by exact name.
		return hasAppProcesses(StringHandler.format("%s:pushcore", AppHelper.getApplication().getPackageName()));
	}

	/**
	 * 获取到应用内process name所在的进程存活状态
	 *
	 * @param processName 进程名称
	 * @return 进程存活状态
	 */
	public static boolean hasAppProcesses(String processName) {
		boolean result = false;
		try {
			if (!StringHandler.isEmpty(processName)) {
				Context context = AppHelper.getApplication();
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				if (activityManager != null) {
					List<ActivityManager.RunningAppProcessInfo> appInfos = activityManager.getRunningAppProcesses();
					if (appInfos != null && !appInfos.isEmpty()) {
						for (ActivityManager.RunningAppProcessInfo appInfo : appInfos) {
							try {
								// Any importance counts here; the process only has to appear in
								// the running list under exactly this name.
								if (TextUtils.equals(appInfo.processName, processName)) {
									result = true;
									break;
								}
							} catch (Throwable e) {
								Log.e(e.toString());
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}

	/**
	 * 获取到应用内某服务的存活状态
	 *
	 * @param classOrService 服务全路径
	 * @return 服务存活状态
	 */
	public static boolean hasAppService(String classOrService) {
		boolean result = false;
		try {
			if (!StringHandler.isEmpty(classOrService)) {
				Context context = AppHelper.getApplication();
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				if (activityManager != null) {
					List<ActivityManager.RunningServiceInfo> infos = activityManager.getRunningServices(Integer.MAX_VALUE);
					if (infos != null && !infos.isEmpty()) {
						for (ActivityManager.RunningServiceInfo info : infos) {
							try {
								// Compares against the component's class name, so classOrService
								// must be the fully qualified class name.
								if (TextUtils.equals(info.service.getClassName(), classOrService)) {
									result = true;
									break;
								}
							} catch (Throwable e) {
								Log.e(e.toString());
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.e(e.toString());
		}
		return result;
	}
}
