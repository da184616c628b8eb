package cn.quaneren.owner.api;

import com.lzy.okgo.OkGo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.api.bean.base.BaseRespBean;
import cn.quaneren.owner.api.bean.resp.UpgradeRespBean;
import cn.quaneren.owner.api.bean.resp.UserRespBean;
import cn.quaneren.owner.callback.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RequestHelper's parsing, the upgrade checks, and the backend stand-in's refusals. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * params must come in name, value pairs.
     */
    private <T> void post(String path, Callback<T, Throwable> callback, String... params) {
        com.lzy.okgo.request.PostRequest<T> request = OkGo.post(path.startsWith("http") ? path : ServerHelper.buildServer(path));
        for (int i = 0; i < params.length; i += 2) request.params(params[i], params[i + 1]);
        RequestHelper.execute(request, callback);
    }

    private Object answer(String path, String... params) {
        // A one-element array lets the anonymous callback write back a result; null means no
        // answer yet, so waitFor keeps polling.
        Object[] answer = new Object[1];
        post(path, new Callback<BaseRespBean, Throwable>() {
            @Override
            public void onSuccessful(BaseRespBean bean) {
                answer[0] = bean.code;
            }

            @Override
            public void onFailure(Throwable throwable) {
                answer[0] = throwable;
            }
        }, params);
        app.waitFor(path, () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void theBodyIsParsedIntoTheCallbacksType() {
        Object[] user = new Object[1];
        post("/index/user", new Callback<UserRespBean, Throwable>() {
            @Override
            public void onSuccessful(UserRespBean bean) {
                user[0] = bean.data.user;
            }

            @Override
            public void onFailure(Throwable throwable) {
                user[0] = throwable;
            }
        }, "username", "owner");
        app.waitFor("user", () -> user[0] != null);
        cn.quaneren.owner.api.bean.origin.UserBean bean = (cn.quaneren.owner.api.bean.origin.UserBean) user[0];
        assertEquals("1001", bean.userId);
        assertTrue(bean.headPic, bean.headPic.endsWith("/files/head.png"));
        assertTrue(answer("https://api.server.example:1/index/user") instanceof Exception);
    }

    @Test
    public void aFailedRequestAnswersFromTheLastGoodBody() {
        // This first good answer is what the fallback below serves.
        assertEquals(200, answer("/index/user", "username", "clerk"));
        com.google.gson.JsonElement users = app.backend.data().remove("users");
        try {
            // the stand-in now fails with HTTP 500: the same request is answered from the cache
            assertEquals(200, answer("/index/user", "username", "clerk"));
            // Parameters never asked before have no earlier body, so the failure reaches
            // onFailure.
            assertTrue(answer("/index/user", "username", "never_asked") instanceof Exception);
        } finally {
            app.backend.data().add("users", users);
        }
        // Reads the manifest meta-data JPUSH_TIME, expected back as the Integer 30.
        assertEquals(Integer.valueOf(30), cn.quaneren.owner.helper.AppHelper.getAppMetaData(
                org.robolectric.RuntimeEnvironment.getApplication(), "JPUSH_TIME"));
    }

    @Test
    public void upgradeChecks() {
        UpgradeRespBean resp = new UpgradeRespBean();
        // With no data there is nothing to update; an equal version (5) gives false, a newer one
        // (6) gives true, a store update also needs appStore, and TYPE_HIDE suppresses even a
        // newer version.
        assertFalse(resp.verifyUpdate(5));
        resp.data = new cn.quaneren.owner.api.bean.wrapper.UpgradeDataBean();
        resp.data.version = 5;
        assertFalse(resp.verifyUpdate(5));
        resp.data.version = 6;
        assertTrue(resp.verifyUpdate(5));
        assertFalse(resp.verifyStoreUpdate(5));
        resp.data.appStore = new cn.quaneren.owner.api.bean.origin.AppStoreBean();
        assertTrue(resp.verifyStoreUpdate(5));
        resp.data.forced = UpgradeRespBean.TYPE_HIDE;
        assertFalse(resp.verifyUpdate(5));
        // With no splash set in the data, getSplash gives the bundled splash resource id as a
        // string.
        assertEquals(String.valueOf(cn.quaneren.owner.R.mipmap.splash), resp.getSplash());
    }

    @Test
    public void backendRefusals() {
        // A mobile number that does not match the owner's is refused with 400, and so are an empty
        // mobile and an empty code.
        assertEquals(400, answer("/shop/account/pwdCode", "username", "owner", "mobile", "13900000000"));
        assertEquals(400, answer("/shop/account/pwdCode", "username", "clerk", "mobile", ""));
        assertEquals(400, answer("/shop/account/pwdUpdate", "username", "owner", "mobile", "13812345678", "code", "", "password", "abc123"));
        // An unknown user gives 404, push gives 401, the shop config 201 and an unknown path 404.
        assertEquals(404, answer("/index/user", "username", "nobody"));
        assertEquals(401, answer("/shop/account/push", "type", "0"));
        assertEquals(201, answer("/index/shop"));
        assertEquals(404, answer("/index/none"));
    }
}
