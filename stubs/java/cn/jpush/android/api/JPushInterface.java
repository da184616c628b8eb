/*
 * Stand-in for JPush's JPushInterface (not served; the push server can't be had): keeps the
 * device's registration ID, alias and tags in SharedPreferences and reports each operation, with
 * its sequence and error code 0, to the app's manifest-registered JPushMessageReceiver as a
 * broadcast, as the SDK does.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String ALIAS = "alias";
    private static final String TAGS = "tags";

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Registers the device: it gets an ID once, kept from then on. */
    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            prefs(context).edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void getAllTags(Context context, int sequence) {
        report(context, TAGS, sequence);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(ALIAS, alias).commit();
        report(context, ALIAS, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(ALIAS).commit();
        report(context, ALIAS, sequence);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet(TAGS, new HashSet<>(tags)).commit();
        report(context, TAGS, sequence);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> left = new HashSet<>(prefs(context).getStringSet(TAGS, new HashSet<String>()));
        left.removeAll(tags);
        prefs(context).edit().putStringSet(TAGS, left).commit();
        report(context, TAGS, sequence);
    }

    /** The result carries the device's alias and tags after the operation. */
    private static void report(Context context, String operation, int sequence) {
        JPushMessage message = new JPushMessage(sequence, 0, prefs(context).getString(ALIAS, null),
                new HashSet<>(prefs(context).getStringSet(TAGS, new HashSet<String>())));
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra("operation", operation).putExtra("message", message));
    }
}
