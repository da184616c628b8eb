package cn.quaneren.owner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.quaneren.owner.activity.LoginActivity;
import cn.quaneren.owner.activity.SplashActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void freshInstallGoesToLogin() {
        SplashActivity splash = app.startSplash();
        app.waitFor("login screen", () -> {
            app.idleFor(100);
            Intent next = Shadows.shadowOf(splash).peekNextStartedActivity();
            return next != null;
        });
        assertEquals(LoginActivity.class.getName(), AppRule.nextStarted().getComponent().getClassName());
    }
}
