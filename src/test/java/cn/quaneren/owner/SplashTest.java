/*
 * Checks the launcher flow: the splash screen shows a version label, then starts the login screen
 * or the main screen, and a tap on the image skips ahead only once three seconds have passed. Each
 * test starts the splash through AppRule and then reads the queue of started intents to see where
 * it went. A login flag stored in SharedPrefsHelper before the splash starts decides which branch
 * is taken.
 */
package cn.quaneren.owner;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaneren.owner.activity.LoginActivity;
import cn.quaneren.owner.activity.MainActivity;
import cn.quaneren.owner.activity.SplashActivity;
import cn.quaneren.owner.helper.SharedPrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Start and splash: the application from the manifest, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Polls, under the expected class's simple name, until the splash has started some activity,
     * then fails if that activity is not the expected one. Each poll first idles 100 ms of
     * scheduled work, so delayed navigation gets a chance to run; returning false keeps waitFor
     * polling.
     */
    private void leavesFor(Class<?> next) {
        app.waitFor(next.getSimpleName(), () -> {
            app.idleFor(100);
            Intent started = AppRule.nextStarted();
            if (started == null) return false;
            assertEquals(next.getName(), started.getComponent().getClassName());
            return true;
        });
    }

    @Test
    public void freshInstallGoesToLogin() {
        SplashActivity splash = app.startSplash();
        assertEquals("v1.0.5_210618", ((android.widget.TextView) splash.findViewById(R.id.tv_name)).getText().toString());
        leavesFor(LoginActivity.class);
        // Polled rather than asserted once, because the stored splash path may be written after
        // the splash has already left.
        app.waitFor("splash stored", () -> SharedPrefsHelper.getValue(SplashActivity.SPLASH).endsWith("/files/splash.png"));
    }

    @Test
    public void loggedInGoesToTheMainScreen() {
        // Stored before the splash starts, so the value is already there when the splash chooses
        // its next screen.
        SharedPrefsHelper.putValue(SplashActivity.LOGIN, true);
        app.startSplash();
        leavesFor(MainActivity.class);
    }

    /** A finger down and up on the view, as the screen delivers it. */
    private void tap(android.view.View view) {
        // Both events share one down time and the up comes 50 ms later, which makes one short tap
        // at (5, 5) inside the view.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        app.idleFor(100);
    }

    @Test
    public void aTapSkipsAheadOnlyAfterThreeSeconds() {
        // Started directly rather than through startSplash; reading nextStarted once drops any
        // intent queued during startup, so the assertNull below sees only what the first tap
        // causes.
        SplashActivity splash = AppRule.start(SplashActivity.class, new Intent());
        AppRule.nextStarted();
        // permissions not answered yet: no query runs, so only a tap leaves
        app.click(splash.findViewById(R.id.tv_name));
        // This tap lands before three seconds have passed, so it must start nothing.
        tap(splash.findViewById(R.id.iv_image));
        assertNull(AppRule.nextStarted());
        // Advancing the clock by 3000 ms reaches the threshold, so the second tap starts the login
        // screen.
        app.idleFor(3000);
        tap(splash.findViewById(R.id.iv_image));
        assertEquals(LoginActivity.class.getName(), AppRule.nextStarted().getComponent().getClassName());
    }
}
