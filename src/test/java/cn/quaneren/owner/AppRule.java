package cn.quaneren.owner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

/**
 * Test helper: starts the backend stand-in, re-arms Butterknife's debouncing between tests, and
 * runs the main looper while the app waits on the network.
 */
public class AppRule extends ExternalResource {
    public BackendServer backend;

    @Override
    protected void before() throws Throwable {
        backend = BackendServer.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // one external storage, mounted, as on a device (Robolectric puts the public folders elsewhere)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Runs the main looper until the condition holds, failing after 10 s of real time. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets app time pass on the main looper; true, to chain in conditions. */
    public boolean idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        return true;
    }

    /** Logs in on the backend stand-in as the app does and stores the token, as LoginActivity does. */
    public String login(String username, String password) throws Exception {
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(cn.quaneren.owner.api.ServerHelper.buildServer("/index/login"))
                .post(new okhttp3.FormBody.Builder().add("username", username).add("password", password).build())
                .build()).execute();
        String token = com.google.gson.JsonParser.parseString(response.body().string())
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        cn.quaneren.owner.helper.SharedPrefsHelper.putValue("token", token);
        cn.quaneren.owner.helper.SharedPrefsHelper.putValue("login", true);
        return token;
    }

    /** Clicks as a user does, then runs what the click posted. */
    public void click(android.view.View view) {
        if (!view.performClick()) throw new AssertionError("not clickable: " + view);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's WebFragments in tab order, once the tabs are built. */
    public java.util.List<cn.quaneren.owner.fragment.WebFragment> pages(cn.quaneren.owner.activity.MainActivity main, int count) {
        java.util.List<cn.quaneren.owner.fragment.WebFragment> pages = new java.util.ArrayList<>();
        waitFor(count + " pages", () -> {
            pages.clear();
            for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof cn.quaneren.owner.fragment.WebFragment && fragment.getView() != null) {
                    pages.add((cn.quaneren.owner.fragment.WebFragment) fragment);
                }
            }
            return pages.size() == count;
        });
        pages.sort(java.util.Comparator.comparing(cn.quaneren.owner.fragment.WebFragment::getUri));
        return pages;
    }

    /** The last URL the page's WebView was asked to load. */
    public static String loaded(cn.quaneren.owner.fragment.WebFragment page) {
        return Shadows.shadowOf(page.wv_container).getLastLoadedUrl();
    }

    /** Starts the splash screen and allows the permissions it asks for, as a user would. */
    public cn.quaneren.owner.activity.SplashActivity startSplash() {
        cn.quaneren.owner.activity.SplashActivity splash = start(cn.quaneren.owner.activity.SplashActivity.class, new Intent());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Shadows.shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        nextStarted();
        return splash;
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The text of the latest toast, which ToastHandler shows in its own layout. */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.toast_content)).getText());
    }

    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
