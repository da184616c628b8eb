package cn.quaneren.owner.activity;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.R;
import cn.quaneren.owner.helper.SharedPrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Each call starts a new LoginActivity, so calling it twice in one test gives two separate
     * screens; the activity returned is the one that was clicked.
     */
    private LoginActivity login(String username, String password) {
        LoginActivity activity = AppRule.start(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.et_user)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        app.click(activity.findViewById(R.id.tv_login));
        return activity;
    }

    @Test
    public void knownAccountReachesTheMainScreen() {
        LoginActivity activity = login("owner", "abc123");
        // The screen finishing marks a completed login; the started intent is read only after
        // that.
        app.waitFor("main screen", activity::isFinishing);
        assertEquals(MainActivity.class.getName(), AppRule.nextStarted().getComponent().getClassName());
        // A successful login writes a non-empty token, the login flag and the typed user name to
        // the shared preferences.
        assertFalse(SharedPrefsHelper.getValue("token").isEmpty());
        assertTrue(SharedPrefsHelper.getValue("login", false));
        assertEquals("owner", SharedPrefsHelper.getValue("user_name"));
    }

    @Test
    public void emptyFieldsAreToldAndNothingIsSent() {
        // Counts the login requests already in the log, so the check compares counts instead of
        // expecting an empty log.
        long before = app.backend.log.stream().filter(line -> line.startsWith("/index/login")).count();
        LoginActivity activity = login("owner", "");
        assertEquals("请输入密码", AppRule.toast());
        // A name made only of spaces is treated as empty, so this time the user name message
        // appears.
        login("  ", "abc123");
        assertEquals("请输入用户名", AppRule.toast());
        // Idling 500 ms gives any stray asynchronous request time to reach the log before the
        // count is taken again.
        app.idleFor(500);
        assertEquals(before, app.backend.log.stream().filter(line -> line.startsWith("/index/login")).count());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rejectedLoginShowsTheBackendMessage() {
        LoginActivity activity = login("owner", "wrong1");
        // The refusal text comes from the backend's answer, so it arrives later and is polled.
        app.waitFor("refusal", () -> "用户名或密码错误".equals(AppRule.toast()));
        assertFalse(activity.isFinishing());
        assertFalse(SharedPrefsHelper.getValue("login", false));
    }

    @Test
    public void forgotPasswordPassesTheTypedName() {
        LoginActivity activity = AppRule.start(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.et_user)).setText("owner");
        app.click(activity.findViewById(R.id.tv_forget));
        Intent next = AppRule.nextStarted();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("owner", next.getStringExtra("data"));
        // Exactly one activity was started by the tap.
        assertNull(AppRule.nextStarted());
    }
}
