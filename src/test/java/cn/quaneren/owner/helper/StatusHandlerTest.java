/*
 * Tests three helpers. StatusHandler's response codes each give a return value, toast or dialog.
 * PayHelper passes results to its registered listeners and rejects bad pay calls.
 * SharedPrefsHelper reads values back by the type of the default given.
 */
package cn.quaneren.owner.helper;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.R;
import cn.quaneren.owner.activity.LoginActivity;
import cn.quaneren.owner.api.bean.base.BaseRespBean;
import cn.quaneren.owner.widget.MultipleDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** StatusHandler's codes, PayHelper's dispatch and SharedPrefsHelper's typed reads. */
@RunWith(RobolectricTestRunner.class)
public class StatusHandlerTest {
    @Rule
    public AppRule app = new AppRule();

    private static BaseRespBean resp(int code, String msg) {
        BaseRespBean bean = new BaseRespBean();
        bean.code = code;
        bean.msg = msg;
        return bean;
    }

    @Test
    public void codes() {
        LoginActivity activity = AppRule.start(LoginActivity.class, new Intent());
        // Code 200 returns false, with no toast.
        assertFalse(StatusHandler.statusCodeHandler(activity, resp(200, "成功")));
        assertNull(AppRule.toast());
        // The hide variant returns true for 500 without a toast, while statusCodeHandler shows the
        // message.
        assertTrue(StatusHandler.statusCodeHideHandler(activity, resp(500, "服务器错误")));
        assertNull(AppRule.toast());
        assertTrue(StatusHandler.statusCodeHandler(activity, resp(500, "服务器错误")));
        assertEquals("服务器错误", AppRule.toast());
        // A null activity and a null response still return true, with the network-error toast.
        assertTrue(StatusHandler.statusCodeHandler(null, null));
        assertEquals("网络异常，请稍后重试", AppRule.toast());

        SharedPrefsHelper.putValue("token", "t1");
        int toasts = ShadowToast.shownToastCount();
        // Code 201 clears the token and shows the 温馨提示 dialog instead of a toast; its right button
        // closes it.
        assertTrue(StatusHandler.statusCodeHideHandler(activity, resp(201, "过期")));
        assertEquals("", SharedPrefsHelper.getValue("token"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        MultipleDialog dialog = (MultipleDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        app.click(dialog.findViewById(R.id.btn_right));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payResultsGoToEachListenerUntilRemoved() {
        // Slots 0, 1 and 2 record success, cancel and failure answers.
        Object[] heard = new Object[3];
        cn.quaneren.owner.callback.MultiCallback<Object, Object, Object> listener = new cn.quaneren.owner.callback.MultiCallback<Object, Object, Object>() {
            @Override
            public void onMultiSuccessful(int type, Object o) {
                heard[0] = o;
            }

            @Override
            public void onMultiCancel(int type, Object o) {
                heard[1] = o;
            }

            @Override
            public void onMultiFailure(int type, Object o) {
                heard[2] = o;
            }
        };
        PayHelper pay = PayHelper.getInstance();
        pay.addMultiCallback(listener);
        // The listener is added twice, but after one removal it hears nothing more.
        pay.addMultiCallback(listener);
        pay.onMultiSuccessful(PayHelper.WECHAT_SDK, "ok");
        pay.onMultiCancel(PayHelper.WECHAT_SDK, "cancel");
        pay.onMultiFailure(PayHelper.WECHAT_SDK, "fail");
        assertEquals("ok", heard[0]);
        assertEquals("cancel", heard[1]);
        assertEquals("fail", heard[2]);
        pay.removeMultiCallback(listener);
        pay.onMultiSuccessful(PayHelper.WECHAT_SDK, "again");
        assertEquals("ok", heard[0]);
        // An unknown SDK type 7, and Alipay with empty content, both make pay return false.
        assertFalse(pay.pay(7, "{}"));
        assertFalse(pay.pay(PayHelper.ALIPAY_SDK, ""));
    }

    @Test
    public void typedReads() {
        SharedPrefsHelper.putValue("count", 5L);
        // A long stored under "count" read with an Integer default gives back the default 3, while
        // a Long default gives 5.
        assertEquals(Integer.valueOf(3), SharedPrefsHelper.getValue("count", 3));
        assertEquals(Long.valueOf(5L), SharedPrefsHelper.getValue("count", 0L));
        assertEquals("", SharedPrefsHelper.getValue("missing"));
        // putValue returns false for a double.
        assertFalse(SharedPrefsHelper.putValue("price", 1.5d));
        SharedPrefsHelper.putValue("labels", new java.util.HashSet<>(java.util.Arrays.asList("a", "b")));
        assertEquals(2, SharedPrefsHelper.getValue("labels", java.util.Collections.<String>emptySet()).size());
        // A stored set read with a List default returns that default, an empty list.
        assertEquals(java.util.Collections.emptyList(), SharedPrefsHelper.getValue("labels", java.util.Collections.emptyList()));
    }
}
