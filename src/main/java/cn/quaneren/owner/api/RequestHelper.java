/*
 * Runs an OkGo request and turns its string body into the type argument declared on the caller's
 * Callback. The success path reads that type from the callback's class by reflection and parses
 * the body with Gson; transport errors and parse failures both end in onFailure.
 * getGenericInterfaces, getGenericSuperclass and getClassName only resolve names, and they return
 * null on trouble instead of throwing.
 */
package cn.quaneren.owner.api;

import cn.quaneren.owner.callback.Callback;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.Log;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public final class RequestHelper {

    private RequestHelper() {

    }

    public static <T, I> void execute(BaseRequest request, final Callback<T, I> callback) {
        // A null request is ignored, and the callback is never invoked.
        if (request != null) {
            request.execute(new StringCallback() {

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    try {
                        if (callback != null) {
                            try {
                                Class<? extends Callback> handler = callback.getClass();
                                // For an anonymous new Callback<UpgradeRespBean, Throwable>(), the
                                // first generic interface, or failing that the generic superclass,
                                // yields UpgradeRespBean's name.
                                String className = getGenericInterfaces(handler);
                                if (StringHandler.isEmpty(className)) {
                                    className = getGenericSuperclass(handler);
                                }
                                // A null class name, an unknown class or bad JSON throws here and
                                // is passed to onFailure; an empty body makes Gson return null,
                                // which is handed to onSuccessful.
                                T entity = (T) new Gson().fromJson(body, Class.forName(className));
                                callback.onSuccessful(entity);
                            } catch (Throwable e) {
                                // The Throwable is cast unchecked to I, which matches when callers
                                // declare Throwable as the failure type, as SplashActivity does.
                                callback.onFailure((I) e);
                                Log.e(e.toString());
                            }
                        }
                    } catch (Throwable e) {
                        Log.e(e.toString());
                    }
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onError(Call call, Response response, Exception e) {
                    try {
                        super.onError(call, response, e);
                    } catch (Throwable ee) {
                        Log.e(ee.toString());
                    }
                    // Kept apart from the super call so that a failure there still lets the
                    // callback receive the error.
                    try {
                        if (callback != null) {
                            callback.onFailure((I) e);
                        }
                    } catch (Throwable ee) {
                        Log.e(ee.toString());
                    }
                }

            });
        }
    }

    private static String getGenericSuperclass(Class<?> superClass) {
        String className = null;
        if (superClass != null) {
            try {
                className = getClassName(superClass.getGenericSuperclass());
            } catch (Throwable e) {
                Log.e(e.toString());
            }
        }
        return className;
    }

    private static String getGenericInterfaces(Class<?> interfaces) {
        String className = null;
        if (interfaces != null) {
            try {
                // A class with no generic interfaces makes index 0 throw; the throw is caught and
                // yields null, so the superclass route is tried next.
                className = getClassName(interfaces.getGenericInterfaces()[0]);
            } catch (Throwable e) {
                Log.e(e.toString());
            }
        }
        return className;
    }

    private static String getClassName(Type type) {
        String className = null;
        if (type != null) {
            try {
                if (type instanceof ParameterizedType) {
                    ParameterizedType par = (ParameterizedType) type;
                    Type[] types = par.getActualTypeArguments();
                    // Only the first type argument is used, and it must be a plain Class; a
                    // parameterized argument such as List<X> fails the cast and yields null.
                    className = ((Class<?>) types[0]).getName();
                } else {
                    // A non-parameterized type prints as text like "class a.b.C"; that text is
                    // reduced by the word class and trimmed to leave a name for Class.forName.
                    className = StringHandler.trim(StringHandler.reduce(String.valueOf(type), "class"));
                }
            } catch (Throwable e) {
                Log.e(e.toString());
            }
        }
        return className;
    }

}
