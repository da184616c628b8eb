package cn.quaneren.owner.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.R;
import cn.quaneren.owner.fragment.WebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by open() or by the expired-token test, and read by the rest of the same test.
     */
    private MainActivity main;

    /** Logs in as the owner and opens the main screen; its three pages, in tab order. */
    private List<WebFragment> open() throws Exception {
        app.login("owner", "abc123");
        main = AppRule.start(MainActivity.class, new Intent());
        return app.pages(main, 3);
    }

    /**
     * Counts config requests logged so far; a refresh is detected by this number growing.
     */
    private long shopRequests() {
        return app.backend.log.stream().filter(line -> line.startsWith("/index/shop")).count();
    }

    @Test
    public void tabsComeFromTheShopConfigAndStayInStep() throws Exception {
        List<WebFragment> pages = open();
        String token = cn.quaneren.owner.helper.SharedPrefsHelper.getValue("token");
        TabLayout tabs = main.findViewById(R.id.bottom_container);
        assertEquals(3, tabs.getTabCount());
        assertEquals("订单", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_status)).getText().toString());
        String url = AppRule.loaded(pages.get(0));
        // The home page URL joins the configured server and the shop page with a tab query; the
        // token travels both in the query and in a "token" HTTP header.
        assertTrue(url, url.startsWith("https://api.server.example:12702/pages/shop.html?tab=home&"));
        assertTrue(url, url.contains("token=" + token));
        assertEquals(token, Shadows.shadowOf(pages.get(0).wv_container).getLastAdditionalHttpHeaders().get("token"));
        // While logged in, the mask stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.mask_container).getVisibility());

        ViewPager pager = main.findViewById(R.id.container);
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        // Picks whichever of the first two pages has a URI ending in tab=mine; selecting tab 2
        // should push the index 2 to that page as a JavaScript call.
        WebFragment mine = pages.get(0).getUri().endsWith("tab=mine") ? pages.get(0) : pages.get(1);
        assertEquals("javascript:notifyItemChanged('2');", AppRule.loaded(mine));
        // Moving the pager must move the tab selection too, keeping them in step both ways.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void pullToRefreshReloadsTheConfig() throws Exception {
        open();
        long before = shopRequests();
        ((SmartRefreshLayout) main.findViewById(R.id.srl_container)).autoRefresh();
        // Idling inside each poll lets the refresh request run; the wait ends once the count grows
        // past the earlier value.
        app.waitFor("config reloaded", () -> {
            app.idleFor(100);
            return shopRequests() > before;
        });
    }

    @Test
    public void expiredTokenShowsTheDialogAndTheMask() {
        // This token is stored before the screen starts, so the first config request is sent with
        // it.
        cn.quaneren.owner.helper.SharedPrefsHelper.putValue("token", "expired");
        main = AppRule.start(MainActivity.class, new Intent());
        app.waitFor("expired dialog", () -> ShadowDialog.getLatestDialog() instanceof cn.quaneren.owner.widget.MultipleDialog);
        assertEquals("账户信息已过期\n请重新登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
        // After the dialog appears the stored token reads as empty.
        assertEquals("", cn.quaneren.owner.helper.SharedPrefsHelper.getValue("token"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mask_container).getVisibility());
    }

    @Test
    public void aNewPrefixInTheConfigRebuildsThePagesThatGetTheResults() throws Exception {
        open();
        com.google.gson.JsonObject shop = app.backend.data().getAsJsonObject("shop");
        shop.addProperty("official", "/pages/v2/");
        try {
            ((SmartRefreshLayout) main.findViewById(R.id.srl_container)).autoRefresh();
            // idleFor returns true, so it can lead the && chain; only fragments that still have a
            // view are checked, which leaves out any fragments already torn down.
            app.waitFor("pages on the new prefix", () -> app.idleFor(100) && main.getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof WebFragment && fragment.getView() != null)
                    .allMatch(fragment -> ((WebFragment) fragment).getUri().contains("/pages/v2/")));
        } finally {
            // Put back so later tests see the original prefix.
            shop.addProperty("official", "/pages/");
        }
        // Pages are fetched again because the rebuild replaced the earlier fragment objects.
        WebFragment home = app.pages(main, 3).get(0);
        // An OK result for request code 8 carrying SCAN_RESULT "a1" should reach the new home page
        // as scanResult(1,'a1').
        main.onActivityResult(8, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "a1"));
        assertEquals("javascript:scanResult(1,'a1');", AppRule.loaded(home));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        List<WebFragment> pages = open();
        // Only a key-down event is built, because onKeyDown is called directly rather than
        // dispatched.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // each press first asks the page, which answers through an alert that it has no gesture
        for (int press = 0; press < 2; press++) {
            assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            // The activity asks the page by loading an alert-wrapped call to goGesture(0), so the
            // answer comes back as alert text.
            assertEquals("javascript:alert('gesture:'.concat(goGesture(0)));", AppRule.loaded(pages.get(0)));
            // Fakes the page's reply: the alert text "gesture:false" says the page used no
            // gesture; the JsResult listener does nothing.
            Shadows.shadowOf(pages.get(0).wv_container).getWebChromeClient()
                    .onJsAlert(pages.get(0).wv_container, "", "gesture:false", new android.webkit.JsResult(result -> { }) { });
            // A real wall-clock pause, not a looper idle, separates each reply from the next
            // press.
            Thread.sleep(500);
            if (press == 0) {
                // With no gesture from the page, this press counts toward exiting and shows the
                // press-again toast.
                assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
                assertEquals("再按一次退出程序", AppRule.toast());
            }
        }
        // Comes about a second after the toast press, inside the two-second window, so the screen
        // finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        app.idleFor(10);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPageAnsweringItsGestureKeepsTheBackKey() throws Exception {
        List<WebFragment> pages = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The reply "gesture:true" says the page used the back press itself.
        Shadows.shadowOf(pages.get(0).wv_container).getWebChromeClient()
                .onJsAlert(pages.get(0).wv_container, "", "gesture:true", new android.webkit.JsResult(result -> { }) { });
        Thread.sleep(500);
        // the page handled it, so the next press asks the page again instead of counting toward exit
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse("再按一次退出程序".equals(AppRule.toast()));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aReconnectReloadsAFailedPage() throws Exception {
        WebFragment page = open().get(0);
        // the page failed and shows the blank page, with the page before it in the history
        Shadows.shadowOf(page.wv_container).pushEntryToHistory(AppRule.loaded(page));
        page.wv_container.loadUrl("about:blank");
        Shadows.shadowOf(page.wv_container).pushEntryToHistory("about:blank");
        // A connectivity broadcast should make the page go back from the blank page; the wait ends
        // on the first goBack call.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.shadows.ShadowWebView web = Shadows.shadowOf(page.wv_container);
        app.waitFor("page reloaded", () -> web.getGoBackInvocations() > 0);
    }
}
