package cn.quaneren.owner.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaneren.owner.AppRule;
import cn.quaneren.owner.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Passes the user name under "data", the same extra the login screen's forgot-password link
     * fills, and presses step one's button right away.
     */
    private ResetPasswordActivity open(String username) {
        ResetPasswordActivity activity = AppRule.start(ResetPasswordActivity.class, new Intent().putExtra("data", username));
        app.click(activity.findViewById(R.id.tv_one));
        return activity;
    }

    /** Requests a code as the user does, and reads it from the SMS the stand-in logs. */
    private String requestCode(ResetPasswordActivity activity) {
        // Counts the SMS lines before the click, so the wait ends only on a new one and not on an
        // earlier one.
        int sent = sms().size();
        app.click(activity.findViewById(R.id.tv_user_two_right));
        // Waits for both a new SMS line and the countdown label, since they may not appear at the
        // same moment.
        app.waitFor("SMS and countdown", () -> sms().size() > sent && text(activity, R.id.tv_user_two_right).endsWith("s后重新获取"));
        String line = sms().get(sms().size() - 1);
        // The last six characters of the newest SMS line are the code; a line ending in "482913"
        // gives "482913".
        return line.substring(line.length() - 6);
    }

    private java.util.List<String> sms() {
        java.util.List<String> sms = new java.util.ArrayList<>();
        // Built again from the whole log on each call, so its size and last element always show
        // the current log.
        for (String line : app.backend.log) if (line.startsWith("SMS to")) sms.add(line);
        return sms;
    }

    private static String text(ResetPasswordActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void resetThenLoginWithTheNewPassword() throws Exception {
        ResetPasswordActivity activity = open("owner");
        app.waitFor("step two", () -> activity.findViewById(R.id.two_container).getVisibility() == View.VISIBLE);
        // The mobile number is shown masked, with its middle four digits hidden.
        assertEquals("138****5678", text(activity, R.id.tv_number));
        assertEquals("王店主", text(activity, R.id.tv_name));

        String code = requestCode(activity);
        // The label starts at 60 and drops by one for each idled second (59 after 1000 ms), and
        // the button stays disabled while it counts.
        assertEquals("60s后重新获取", text(activity, R.id.tv_user_two_right));
        assertFalse(activity.findViewById(R.id.tv_user_two_right).isEnabled());
        app.idleFor(1000);
        assertEquals("59s后重新获取", text(activity, R.id.tv_user_two_right));

        ((EditText) activity.findViewById(R.id.et_user_two)).setText(code);
        app.click(activity.findViewById(R.id.tv_two));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.three_container).getVisibility());
        ((EditText) activity.findViewById(R.id.et_user_three)).setText("new12345");
        // An eight-character password enables the confirm button, while the five-character "short"
        // in the next test leaves it disabled.
        assertTrue(activity.findViewById(R.id.tv_three).isEnabled());
        app.click(activity.findViewById(R.id.tv_three));
        app.waitFor("reset", activity::isFinishing);
        assertEquals("密码修改成功，请重新登录", AppRule.toast());
        try {
            app.login("owner", "new12345");
        } finally {
            app.backend.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("password", "abc123");
        }
    }

    @Test
    public void backStepsAndCountdownEnd() {
        ResetPasswordActivity activity = open("owner");
        app.waitFor("step two", () -> activity.findViewById(R.id.two_container).getVisibility() == View.VISIBLE);
        requestCode(activity);
        // 61 seconds covers the whole 60-second countdown, so the label and the button are back to
        // their first state.
        app.idleFor(61_000);
        assertEquals("获取验证码", text(activity, R.id.tv_user_two_right));
        assertTrue(activity.findViewById(R.id.tv_user_two_right).isEnabled());

        ((EditText) activity.findViewById(R.id.et_user_two)).setText("1234");
        app.click(activity.findViewById(R.id.tv_two));
        ((EditText) activity.findViewById(R.id.et_user_three)).setText("short");
        assertFalse(activity.findViewById(R.id.tv_three).isEnabled());
        // The back key is consumed and returns to step two instead of closing the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.two_container).getVisibility());
        assertTrue(activity.findViewById(R.id.tv_two).isEnabled());
        // the title's back arrow steps back the same way, and closes the screen from step one
        View arrow = ((android.view.ViewGroup) activity.findViewById(R.id.mtb_title)).getChildAt(1);
        app.click(arrow);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.one_container).getVisibility());
        assertFalse(activity.isFinishing());
        app.click(arrow);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeAndUnknownOrUnboundUsersAreRefused() {
        ResetPasswordActivity activity = open("owner");
        app.waitFor("step two", () -> activity.findViewById(R.id.two_container).getVisibility() == View.VISIBLE);
        String code = requestCode(activity);
        ((EditText) activity.findViewById(R.id.et_user_two)).setText(code.equals("000000") ? "111111" : "000000");
        app.click(activity.findViewById(R.id.tv_two));
        ((EditText) activity.findViewById(R.id.et_user_three)).setText("new12345");
        app.click(activity.findViewById(R.id.tv_three));
        app.waitFor("refusal", () -> "验证码错误".equals(AppRule.toast()));
        assertFalse(activity.isFinishing());

        ResetPasswordActivity unknown = open("nobody");
        // An unknown name gets a toast and the screen stays on step one.
        app.waitFor("unknown user", () -> "用户不存在".equals(AppRule.toast()));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.one_container).getVisibility());

        // A user with no mobile number gets a dialog instead of step two.
        ResetPasswordActivity unbound = open("clerk");
        app.waitFor("no mobile dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.quaneren.owner.widget.CommonDialog);
        assertEquals("该账号未绑定手机号，请联系店主重置密码", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, unbound.findViewById(R.id.one_container).getVisibility());
        cn.quaneren.owner.widget.CommonDialog hint = (cn.quaneren.owner.widget.CommonDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With back-cancel turned on, the back key may close the dialog; both key down and key up
        // are sent, as a real press delivers them.
        hint.setBackCancel(true);
        hint.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        hint.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(hint.isShowing());
    }
}
