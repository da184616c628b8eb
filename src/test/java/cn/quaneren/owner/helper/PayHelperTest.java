package cn.quaneren.owner.helper;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.activity.MainActivity;
import cn.quaneren.owner.fragment.WebFragment;
import cn.quaneren.owner.wxapi.WXEntryActivity;
import cn.quaneren.owner.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pay and share from the page; WeChat's and Alipay's answers reach the page callback. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    @Rule
    public AppRule app = new AppRule();

    private WebFragment page;

    @Before
    public void openMainScreen() throws Exception {
        app.login("owner", "abc123");
        page = app.pages(AppRule.start(MainActivity.class, new Intent()), 3).get(0);
    }

    /** WeChat answers the app through its SDK, which opens the app's entry activity. */
    private static void weChatAnswers(Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = AppRule.nextStarted();
        Robolectric.buildActivity(entry.asSubclass(android.app.Activity.class), intent).setup();
    }

    @Test
    public void alipayAnswerReachesThePage() {
        page.pay(PayHelper.ALIPAY_SDK, "{\"callback\":\"onPay\",\"content\":\"app_id=2021&biz_content=order&sign=s\"}");
        app.waitFor("pay answer", () -> AppRule.loaded(page).startsWith("javascript:onPay("));
        assertTrue(AppRule.loaded(page), AppRule.loaded(page).contains("\"resultStatus\":\"4000\""));
    }

    @Test
    public void weChatPayWithoutWeChatIsToldThenItsAnswerReachesThePage() {
        page.pay(PayHelper.WECHAT_SDK, "{\"callback\":\"onPay\",\"content\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"prepayid\\\":\\\"p1\\\"}\"}");
        assertEquals("未安装微信", AppRule.toast());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.prepayId = "p1";
        weChatAnswers(WXPayEntryActivity.class, cancelled);
        assertTrue(AppRule.loaded(page), AppRule.loaded(page).matches("javascript:onPay\\('\\{.*\"errCode\":-2.*\\}'\\);"));
    }

    @Test
    public void sharingWithoutWeChatIsToldAndWeChatsShareAnswerReachesThePage() {
        page.shareThirdPlatform(1, "新品", "店里上新了", "https://api.server.example:12702/pages/shop.html");
        assertEquals("未安装微信", AppRule.toast());
        page.shareThirdPlatform(0, "新品", "店里上新了", "https://api.server.example:12702/pages/shop.html",
                "https://api.server.example:12702/files/head.png");
        page.shareWeChatPoster(true, "https://api.server.example:12702/files/head.png");
        page.shareMiniProgram("新品", "店里上新了", "https://api.server.example:12702/files/head.png", "gh_1", "pages/index");
        app.waitFor("three more toasts", () -> org.robolectric.shadows.ShadowToast.shownToastCount() >= 4);

        page.pay(PayHelper.WECHAT_SDK, "{\"callback\":\"onShare\",\"content\":\"{}\"}");
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        shared.transaction = "t1";
        weChatAnswers(WXEntryActivity.class, shared);
        assertTrue(AppRule.loaded(page), AppRule.loaded(page).matches("javascript:onShare\\('\\{.*\"transaction\":\"t1\".*\\}'\\);"));
    }
}
