/*
 * Tests PushHelper against a fake backend. A receiver on JPush's ACTION_RECEIVE_MESSAGE collects
 * each JPushMessage result from alias and tag operations. Logging in and opening MainActivity
 * stores the first alias and tags; the test then changes the backend's user, runs queryPushInfo
 * again and expects four results in queue order. The second test broadcasts arrived notifications
 * and checks what text-to-speech said.
 */
package cn.quaneren.owner.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.quaneren.owner.AppRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Push info from the backend queued to the push SDK, and arrived notifications spoken. */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aSecondAnswerRemovesWhatTheFirstSet() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<JPushMessage> results = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add((JPushMessage) intent.getSerializableExtra("message"));
            }
        }, new IntentFilter(JPushInterface.ACTION_RECEIVE_MESSAGE));
        app.login("owner", "abc123");
        AppRule.start(cn.quaneren.owner.activity.MainActivity.class, new Intent());
        // idleFor(500) runs inside the predicate so each check advances the queue; the first
        // answer must store alias owner_1001 and exactly two labels.
        app.waitFor("alias and tags stored", () -> app.idleFor(500) && SharedPrefsHelper.getValue("unique_alias", Collections.emptySet()).contains("owner_1001")
                && SharedPrefsHelper.getValue("unique_label", Collections.emptySet()).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("shop_2001", "owner")), SharedPrefsHelper.getValue("unique_label", Collections.emptySet()));

        JsonObject owner = app.backend.data().getAsJsonArray("users").get(0).getAsJsonObject();
        JsonArray aliases = owner.getAsJsonArray("aliases");
        JsonArray labels = owner.getAsJsonArray("labels");
        // try/finally puts the user's original aliases and labels back even if the wait fails.
        try {
            JsonArray newAliases = new JsonArray();
            newAliases.add("owner_new");
            JsonArray newLabels = new JsonArray();
            newLabels.add("shop_2002");
            owner.add("aliases", newAliases);
            owner.add("labels", newLabels);
            // Cleared so that only the four results of the second query are counted.
            results.clear();
            PushHelper.queryPushInfo();
            app.waitFor("new alias and tags", () -> app.idleFor(500) && results.size() == 4);
        } finally {
            owner.add("aliases", aliases);
            owner.add("labels", labels);
        }
        // in queue order: old alias deleted, new alias set, old tags deleted, new tags set
        assertNull(results.get(0).getAlias());
        assertEquals("owner_new", results.get(1).getAlias());
        assertEquals(Collections.emptySet(), results.get(2).getTags());
        assertEquals(Collections.singleton("shop_2002"), results.get(3).getTags());
        assertEquals(Collections.singleton("owner_new"), SharedPrefsHelper.getValue("unique_alias", Collections.emptySet()));
    }

    private void notificationArrives(String extras) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        Context context = RuntimeEnvironment.getApplication();
        // Sent to this package, with its category, as an "arrived" operation carrying the
        // notification.
        context.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra("operation", "arrived").putExtra("message", message));
        app.idleFor(100);
    }

    @Test
    public void anArrivedNotificationWithAutoPlayIsSpoken() {
        // The param value is a JSON string nested in the extras; auto_play 0 must speak nothing.
        notificationArrives("{\"param\":\"{\\\"auto_play\\\":0,\\\"audio\\\":\\\"不读\\\"}\"}");
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // If no TextToSpeech was ever created there is no instance, which counts the same as
        // nothing spoken.
        assertNull(speech == null ? null : Shadows.shadowOf(speech).getLastSpokenText());
        // With auto_play 1, the audio text is spoken word for word.
        notificationArrives("{\"param\":\"{\\\"auto_play\\\":1,\\\"audio\\\":\\\"您有新的订单，请及时处理\\\"}\"}");
        assertEquals("您有新的订单，请及时处理", Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
