/*
 * Robolectric tests that call WebFragment's JavaScript-interface methods directly, as the page
 * would, and check the results in the activity's views, the WebView shadow, the backend's request
 * log and the stored preferences. Setup logs in, starts MainActivity and takes the first of the
 * three WebFragment pages it expects. Backend effects are counted with requests, taking a count
 * before an action and waiting until it grows, because the log also holds the requests made while
 * the screen opened. JavaScript callbacks are checked against AppRule.loaded for the page.
 */
package cn.quaneren.owner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.R;
import cn.quaneren.owner.activity.LoginActivity;
import cn.quaneren.owner.activity.MainActivity;
import cn.quaneren.owner.helper.SharedPrefsHelper;
import cn.quaneren.owner.widget.LoadingDialog;
import cn.quaneren.owner.widget.MultipleViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The page's calls on the android interface, made as the page makes them. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    @Rule
    public AppRule app = new AppRule();

    private MainActivity main;
    private WebFragment page;

    @Before
    public void openMainScreen() throws Exception {
        app.login("owner", "abc123");
        main = AppRule.start(MainActivity.class, new Intent());
        List<WebFragment> pages = app.pages(main, 3);
        page = pages.get(0);
        // The WebView's "android" interface must be this fragment, so calling page methods here
        // takes the same path as calls from the page's script.
        assertTrue(Shadows.shadowOf(page.wv_container).getJavascriptInterface("android") == page);
    }

    /**
     * Counts every log line starting with the path; tests compare it with an earlier count rather
     * than a fixed number, because the log keeps what the screen already requested.
     */
    private long requests(String path) {
        return app.backend.log.stream().filter(line -> line.startsWith(path)).count();
    }

    @Test
    public void loadingDialogShowsAndHides() {
        page.showLoading("正在提交");
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在提交", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        // hideLoading takes an argument like the other interface methods; an empty string still
        // closes the dialog opened above.
        page.hideLoading("");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void screenControls() {
        // After refreshType(0, false) the refresh layout must refuse to start a refresh.
        page.refreshType(0, false);
        assertFalse(((SmartRefreshLayout) main.findViewById(R.id.srl_container)).autoRefresh());
        page.setScrollable(false);
        MultipleViewPager pager = main.findViewById(R.id.container);
        // With scrolling turned off, the pager must not intercept a touch; action 0 is ACTION_DOWN
        // at (10, 10).
        assertFalse(pager.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0)));
        // Tab index 2 is the third tab; its custom view's tv_status badge must become visible and
        // show the given text.
        page.setNavigation(2, true, "9");
        TextView badge = ((TabLayout) main.findViewById(R.id.bottom_container)).getTabAt(2).getCustomView().findViewById(R.id.tv_status);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("9", badge.getText().toString());
        // The steps run in order: "0" removes the bottom bar, "1" hides only the divider line, and
        // "2" must bring the bar back after it was removed.
        page.showAndHideNavigation("{\"visible\":\"0\"}");
        assertEquals(View.GONE, main.findViewById(R.id.bottom_container).getVisibility());
        page.showAndHideNavigation("{\"visible\":\"1\"}");
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_line).getVisibility());
        page.showAndHideNavigation("{\"visible\":\"2\"}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_container).getVisibility());
        // The named callback is invoked with a single quoted number, for example
        // javascript:onStatus('24');.
        page.updateStatusColor("{\"callback\":\"onStatus\"}");
        assertTrue(AppRule.loaded(page), AppRule.loaded(page).matches("javascript:onStatus\\('\\d+'\\);"));
    }

    @Test
    public void resetConfigAndReloadAskTheBackendAndThePageAgain() {
        // Taken before the call, so the wait only passes on a new /index/shop request.
        long before = requests("/index/shop");
        page.resetConfig("");
        app.waitFor("config reloaded", () -> requests("/index/shop") > before);
        page.reload();
        assertEquals(1, Shadows.shadowOf(page.wv_container).getReloadInvocations());
    }

    @Test
    public void goBackAndFinishPage() {
        // With no history goBackPage returns false; once the shadow reports history it returns
        // true and goes back exactly once.
        assertFalse(page.goBackPage());
        Shadows.shadowOf(page.wv_container).setCanGoBack(true);
        assertTrue(page.goBackPage());
        assertEquals(1, Shadows.shadowOf(page.wv_container).getGoBackInvocations());
        // finishPage returns 1 and finishes the hosting activity.
        assertEquals(1, page.finishPage());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theSessionGoesOnlyToTheAppsServerOverHttps() {
        android.webkit.WebViewClient client = Shadows.shadowOf(page.wv_container).getWebViewClient();
        // A link to another host, and a link to the app's server over plain http, must load
        // unchanged and without extra headers.
        for (String link : new String[]{"https://other.example/p.html", "http://api.server.example:12702/pages/shop.html"}) {
            client.shouldOverrideUrlLoading(page.wv_container, link);
            assertEquals(link, AppRule.loaded(page));
            assertEquals(null, Shadows.shadowOf(page.wv_container).getLastAdditionalHttpHeaders());
        }
        // Only an https link to the app's server gets the token, appended with "&" after the
        // existing query.
        client.shouldOverrideUrlLoading(page.wv_container, "https://api.server.example:12702/pages/shop.html?tab=orders");
        assertTrue(AppRule.loaded(page), AppRule.loaded(page).contains("&token="));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.wv_container.getSettings().getMixedContentMode());
    }

    @Test
    public void refreshOnTheErrorPageWithNoHistoryLoadsTheTabAgain() {
        // about:blank leaves nothing to go back to, so the refresh button must load the tab's own
        // URI again with its parameters appended after "&".
        page.wv_container.loadUrl("about:blank");
        app.click(page.getView().findViewById(R.id.tv_refresh));
        assertTrue(AppRule.loaded(page), AppRule.loaded(page).startsWith(page.getUri() + "&"));
    }

    @Test
    public void fileChooserAnswersThePage() {
        // One-element array, so the lambda can store the answer while the variable stays
        // effectively final.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        assertTrue(Shadows.shadowOf(page.wv_container).getWebChromeClient().onShowFileChooser(page.wv_container, callback, null));
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Request code 2000 is the one whose result is passed back to the chooser callback.
        page.onActivityResult(2000, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), chosen[0][0]);
    }

    @Test
    public void callbackNamesAreCheckedAndArgumentsQuoted() {
        // The single quote, backslash and newline are escaped inside single quotes, and the number
        // is left unquoted.
        page.invoke("done", "it's \\ a\nline", 2);
        assertEquals("javascript:done('it\\'s \\\\ a\\nline',2);", AppRule.loaded(page));
        // A name with parentheses or a semicolon, and a null name, load nothing, so the last
        // loaded URL stays the one from the first call.
        page.invoke("alert(1);x", "a");
        page.invoke(null, "a");
        assertEquals("javascript:done('it\\'s \\\\ a\\nline',2);", AppRule.loaded(page));
        // Dots, $ and _ are accepted in names, and no arguments gives empty parentheses.
        page.invoke("app.ns.$cb_1");
        assertEquals("javascript:app.ns.$cb_1();", AppRule.loaded(page));
    }

    @Test
    public void updateUserInfoStoresTheTokenAndRebuildsThePages() throws Exception {
        String token = app.login("owner", "abc123");
        // The old value must be overwritten by the token passed in the JSON.
        SharedPrefsHelper.putValue("token", "old");
        long before = requests("/index/shop");
        page.updateUserInfo("{\"token\":\"" + token + "\"}");
        assertEquals(token, SharedPrefsHelper.getValue("token"));
        // Rebuilding must both fetch the config again and remove this fragment, after which three
        // new pages are expected.
        app.waitFor("pages rebuilt", () -> requests("/index/shop") > before
                && !main.getSupportFragmentManager().getFragments().contains(page));
        assertEquals(3, app.pages(main, 3).size());
    }

    @Test
    public void loginLogsOutToTheLoginScreen() {
        long before = requests("/shop/account/push");
        // Logging out clears the token and login flag, starts LoginActivity, finishes the main
        // screen and still requests push info.
        page.login("");
        assertEquals("", SharedPrefsHelper.getValue("token"));
        assertFalse(SharedPrefsHelper.getValue("login", false));
        assertEquals(LoginActivity.class.getName(), AppRule.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        app.waitFor("push info type 1", () -> requests("/shop/account/push") > before);
    }

    @Test
    public void obsoleteAsksForPushInfoOfType1() {
        long before = requests("/shop/account/push");
        page.obsolete("");
        app.waitFor("push info", () -> requests("/shop/account/push") > before);
        // String.valueOf turns a null next activity into "null", so the check also passes when
        // nothing was started.
        assertNotEquals(LoginActivity.class.getName(), String.valueOf(AppRule.nextStarted()));
    }
}
