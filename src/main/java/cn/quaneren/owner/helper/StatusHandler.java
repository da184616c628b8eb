/*
 * Decides whether a response bean needs error handling and, if it does, reacts to it.
 * statusCodeHandler returns false only for a successful bean or one whose code is HTTP 200; every
 * other path returns true. The CODE_201 case removes the stored token and shows a re-login dialog.
 * Other codes, a null bean or a missing context lead to a toast when showType is TYPE_SHOW, using
 * the bean's message or, with no bean, the network string.
 */
package cn.quaneren.owner.helper;

import android.content.Context;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.api.bean.base.StatusCode;
import cn.quaneren.owner.api.bean.base.IBaseRespBean;
import cn.quaneren.owner.constant.Constant;
import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.handler.ToastHandler;

import java.net.HttpURLConnection;

/**
 *
 * 状态处理
 *
 */
public final class StatusHandler {

    private StatusHandler() {
    }

    /**
     * Values for showType: only TYPE_SHOW displays a toast, and any other value behaves like
     * TYPE_HIDE.
     */
    public static final int TYPE_HIDE = 0;
    public static final int TYPE_SHOW = 1;

    /**
     * With no bean, this always takes the toast path with the network string.
     */
    public static boolean statusCodeHandler() {
        return statusCodeHandler(AppHelper.getApplication());
    }

    public static boolean statusCodeHandler(Context context) {
        return statusCodeHandler(context, null);
    }

    public static boolean statusCodeHideHandler(Context context, IBaseRespBean respBean) {
        return statusCodeHandler(context, respBean, TYPE_HIDE);
    }

    public static boolean statusCodeHandler(Context context, IBaseRespBean respBean) {
        return statusCodeHandler(context, respBean, TYPE_SHOW);
    }

    public static boolean statusCodeHandler(Context context, IBaseRespBean respBean, int showType) {
        try {
            // A null context is replaced by the top activity, which the dialog case needs.
            context = getContext(context);
            if (context == null || respBean == null) {
                showTypeHandler(showType, respBean);
                return true;
            }
            if (respBean.isSuccessful()){
                return false;
            }
            switch (respBean.code) {
                case HttpURLConnection.HTTP_OK: {
                    return false;
                }
                case StatusCode.CODE_201: {
                    // 此方法对应服务器的，token 过期
                    SharedPrefsHelper.remove(Constant.TOKEN);
                    String title = "温馨提示";
                    String content = String.format("%s\n请重新登录", "账户信息已过期");
                    TipsHelper.showDialog(context, title, content, "退出账号", "重新登录");
                    break;
                }
                // These listed codes get the same toast as the default branch.
                case HttpURLConnection.HTTP_NOT_FOUND: //http 404
                case HttpURLConnection.HTTP_INTERNAL_ERROR: //http 500
                case HttpURLConnection.HTTP_UNAUTHORIZED: { //http 401
                    showTypeHandler(showType, respBean);
                    break;
                }
                default: {
                    showTypeHandler(showType, respBean);
                    break;
                }
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return true;
    }

    private static Context getContext(Context context) {
        try {
            if (context == null) {
                context = IntrepidApplication.getTopActivity();
            }
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return context;
    }

    /**
     * Returns false only when building or showing the toast throws, and an empty message shows
     * nothing; the callers ignore the return value.
     */
    private static boolean showTypeHandler(int showType, IBaseRespBean respBean) {
        if (showType == TYPE_SHOW) {
            try {
                String msg = respBean == null ? StringHelper.getNetworkString() : respBean.msg;
                if (!StringHandler.isEmpty(msg)) {
                    ToastHandler.builder.display(msg);
                }
            } catch (Throwable e) {
                Log.e(e.toString());
                return false;
            }
        }
        return true;
    }
}
