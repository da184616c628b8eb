/*
 * Tests pay and share calls from the page, and the way answers from WeChat and Alipay reach the
 * page's JavaScript callback. weChatAnswers sends a response through the WeChat SDK's messaging
 * class and then builds the entry activity from the intent that was started, so the activity's own
 * handling passes the answer on. installWeChat registers a com.tencent.mm package signed with the
 * SDK's expected signature, and sentToWeChat rebuilds the request from the intent the SDK then
 * starts. Without that package, each share or WeChat pay shows a toast instead.
 */
package cn.quaneren.owner.helper;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.activity.MainActivity;
import cn.quaneren.owner.fragment.WebFragment;
import cn.quaneren.owner.wxapi.WXEntryActivity;
import cn.quaneren.owner.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // The response's fields go into the bundle as the SDK's own serialisation writes them.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Under Robolectric the start is only recorded, so the test takes that intent and runs the
        // entry activity through setup itself.
        Intent intent = AppRule.nextStarted();
        Robolectric.buildActivity(entry.asSubclass(android.app.Activity.class), intent).setup();
    }

    @Test
    public void alipayAnswerReachesThePage() {
        // The content is passed to the Alipay SDK, and its answer must come back to onPay as JSON
        // with resultStatus "4000".
        page.pay(PayHelper.ALIPAY_SDK, "{\"callback\":\"onPay\",\"content\":\"app_id=2021&biz_content=order&sign=s\"}");
        app.waitFor("pay answer", () -> AppRule.loaded(page).startsWith("javascript:onPay("));
        assertTrue(AppRule.loaded(page), AppRule.loaded(page).contains("\"resultStatus\":\"4000\""));
    }

    @Test
    public void weChatPayWithoutWeChatIsToldThenItsAnswerReachesThePage() {
        // The content is a JSON string nested inside the JSON, hence the double escaping.
        page.pay(PayHelper.WECHAT_SDK, "{\"callback\":\"onPay\",\"content\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"prepayid\\\":\\\"p1\\\"}\"}");
        assertEquals("未安装微信", AppRule.toast());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.prepayId = "p1";
        // Even after the toast, the callback name is kept, so a cancelled answer (errCode -2) must
        // still reach onPay.
        weChatAnswers(WXPayEntryActivity.class, cancelled);
        assertTrue(AppRule.loaded(page), AppRule.loaded(page).matches("javascript:onPay\\('\\{.*\"errCode\":-2.*\\}'\\);"));
    }

    @Test
    public void sharingWithoutWeChatIsToldAndWeChatsShareAnswerReachesThePage() {
        // Scene 1 without an image is checked at once; the three calls with images toast later, so
        // the test waits for at least four toasts in all.
        page.shareThirdPlatform(1, "新品", "店里上新了", "https://api.server.example:12702/pages/shop.html");
        assertEquals("未安装微信", AppRule.toast());
        page.shareThirdPlatform(0, "新品", "店里上新了", "https://api.server.example:12702/pages/shop.html",
                "https://api.server.example:12702/files/head.png");
        page.shareWeChatPoster(true, "https://api.server.example:12702/files/head.png");
        page.shareMiniProgram("新品", "店里上新了", "https://api.server.example:12702/files/head.png", "gh_1", "pages/index");
        app.waitFor("three more toasts", () -> org.robolectric.shadows.ShadowToast.shownToastCount() >= 4);

        // The pay call registers onShare as the callback, and WeChat's share answer through
        // WXEntryActivity is expected to reach it.
        page.pay(PayHelper.WECHAT_SDK, "{\"callback\":\"onShare\",\"content\":\"{}\"}");
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        shared.transaction = "t1";
        weChatAnswers(WXEntryActivity.class, shared);
        assertTrue(AppRule.loaded(page), AppRule.loaded(page).matches("javascript:onShare\\('\\{.*\"transaction\":\"t1\".*\\}'\\);"));
    }

    private static final String SHOP = "https://api.server.example:12702/pages/shop.html";
    private static final String HEAD = "https://api.server.example:12702/files/head.png";

    /** WeChat on the device, signed as its SDK checks. */
    private static void installWeChat() throws Exception {
        // Reads the SDK's private expected signature by reflection so the fake WeChat passes the
        // SDK's signature check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The request that the WeChat SDK sends to WeChat in the activity it starts. */
    private SendMessageToWX.Req sentToWeChat() {
        Intent[] sent = new Intent[1];
        // The predicate both stores and tests the next started intent, so the loop ends on the
        // first one.
        app.waitFor("a request to WeChat", () -> null != (sent[0] = AppRule.nextStarted()));
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        return new SendMessageToWX.Req(sent[0].getExtras());
    }

    @Test
    public void sharingAPageSendsItsLinkWithItsImageAsTheCover() throws Exception {
        installWeChat();
        page.shareThirdPlatform(1, "新品", "店里上新了", SHOP, HEAD);
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SHOP, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Scene 1 maps to WeChat's chat scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The cover image is fetched from the backend, but the shared page itself is not.
        assertTrue(app.backend.log.contains("GET /files/head.png"));
        assertFalse(app.backend.log.contains("GET /pages/shop.html"));
    }

    @Test
    public void aPosterGoesToMomentsOrToAChat() throws Exception {
        installWeChat();
        page.shareWeChatPoster(true, HEAD);
        // true sends the poster to Moments, and false sends it to a chat.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sentToWeChat().scene);
        page.shareWeChatPoster(false, "https://api.server.example:12702/files/splash.png");
        assertEquals(SendMessageToWX.Req.WXSceneSession, sentToWeChat().scene);
    }

    @Test
    public void aLargeCoverIsSharedWithASmallThumbnail() throws Exception {
        installWeChat();
        int side = 1600;
        // Seeded random noise gives a 1600 × 1600 picture that compresses poorly, so the thumbnail
        // must be shrunk to fit 1 to 32 × 1024 = 32768 bytes.
        int[] noise = new java.util.Random(7).ints(side * side).toArray();
        android.graphics.Bitmap cover = android.graphics.Bitmap.createBitmap(noise, side, side, android.graphics.Bitmap.Config.ARGB_8888);
        SharedHelper.shareWeChat(1, "新品", "店里上新了", cover, SHOP);
        byte[] thumb = sentToWeChat().message.thumbData;
        assertTrue(thumb.length > 0 && thumb.length <= 32 * 1024);
    }

    @Test
    public void theSamePictureCanBeSharedAgain() throws Exception {
        // The same picture is used three times across posters and a mini program, and each request
        // must still carry a thumbnail.
        installWeChat();
        page.shareWeChatPoster(true, HEAD);
        assertTrue(sentToWeChat().message.thumbData.length > 0);
        page.shareMiniProgram("新品", "店里上新了", HEAD, "gh_1", "pages/index");
        assertTrue(sentToWeChat().message.thumbData.length > 0);
        page.shareWeChatPoster(true, HEAD);
        assertTrue(sentToWeChat().message.thumbData.length > 0);
    }
}
