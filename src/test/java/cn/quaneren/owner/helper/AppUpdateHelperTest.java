/*
 * Tests the update offer that the splash screen shows when the backend's /index/upgrade data names
 * a newer version. Before each test the upgrade entry is set to version 6, named "1.0.6"; after
 * each test it is put back to version 5, forced 0 and no appStore entry. offered waits for the
 * UpdateDialog and checks its title, and each test then follows one choice: later, download and
 * install, a forced update, or an app store.
 */
package cn.quaneren.owner.helper;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.R;
import cn.quaneren.owner.activity.LoginActivity;
import cn.quaneren.owner.activity.SplashActivity;
import cn.quaneren.owner.widget.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The update offered by /index/upgrade, from the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateHelperTest {
    @Rule
    public AppRule app = new AppRule();

    private JsonObject upgrade;

    @Before
    public void newerVersion() {
        // The backend's JSON is changed in place, which is why @After undoes each change made here
        // or in a test.
        upgrade = app.backend.data().getAsJsonObject("upgrade");
        upgrade.addProperty("version", 6);
        upgrade.addProperty("version_name", "1.0.6");
    }

    @After
    public void sameVersionAgain() {
        upgrade.addProperty("version", 5);
        upgrade.addProperty("forced", 0);
        upgrade.remove("appStore");
    }

    private UpdateDialog offered() {
        app.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.6", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        return dialog;
    }

    @Test
    public void laterGoesOnToTheNextScreen() {
        SplashActivity splash = app.startSplash();
        UpdateDialog dialog = offered();
        app.click(dialog.findViewById(R.id.tv_later));
        assertFalse(dialog.isShowing());
        // Idling 2000 ms lets the splash screen move on; no login happened, so the next screen
        // must be LoginActivity.
        app.idleFor(2000);
        assertEquals(LoginActivity.class.getName(), AppRule.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateDownloadsThenInstalls() {
        app.startSplash();
        UpdateDialog dialog = offered();
        app.click(dialog.findViewById(R.id.tv_update));
        // The APK must land under Owner/upgrade.apk in the public Downloads folder, at the same
        // size as the file the backend serves from its data directory.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Owner/upgrade.apk");
        long served = new File(System.getProperty("backend.data"), "files/upgrade.apk").length();
        // Each check idles 100 ms, so the download can progress until an activity is started; that
        // must be the install intent, with the APK MIME type and a FileProvider content URI.
        app.waitFor("install", () -> {
            app.idleFor(100);
            Intent next = AppRule.nextStarted();
            if (next == null) return false;
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals("application/vnd.android.package-archive", next.getType());
            assertEquals("content://cn.quaneren.owner.fileProvider/download/upgrade.apk", next.getData().toString());
            return true;
        });
        assertEquals(served, apk.length());
        assertEquals(100, ((android.widget.ProgressBar) dialog.findViewById(R.id.pb_progress)).getProgress());
    }

    @Test
    public void forcedUpdateOffersNoLater() {
        // A forced update must remove the option to postpone.
        upgrade.addProperty("forced", 1);
        app.startSplash();
        assertEquals(View.GONE, offered().findViewById(R.id.tv_later).getVisibility());
    }

    /** "Update" on an offer whose appStore entry names the store (or none); what it starts. */
    private Intent updateFromStore(String params) {
        // The appStore entry's params name the store package; null names none.
        JsonObject store = new JsonObject();
        store.addProperty("version", "1.0.6");
        store.addProperty("params", params);
        upgrade.add("appStore", store);
        app.startSplash();
        app.click(offered().findViewById(R.id.tv_update));
        Intent next = AppRule.nextStarted();
        // Either way the market details link for the app's package is opened.
        assertEquals("market://details?id=cn.quaneren.owner", next.getDataString());
        return next;
    }

    @Test
    public void appStoreEntryOpensTheStore() {
        Intent next = updateFromStore("com.example.market");
        assertEquals("com.example.market", next.getPackage());
        // Going to a store must not download the APK.
        app.idleFor(1000);
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Owner/upgrade.apk").exists());
    }

    @Test
    public void anAppStoreEntryNamingNoStoreOpensTheDefaultMarket() {
        assertEquals(null, updateFromStore(null).getPackage());
    }
}
