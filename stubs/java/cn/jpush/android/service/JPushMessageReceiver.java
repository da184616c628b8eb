/*
 * Stand-in for JPush's JPushMessageReceiver (not served): a BroadcastReceiver that hands each
 * message the SDK broadcasts (alias and tag results, arrived notifications) to the method the app
 * overrides. The other methods are there for the app's overrides and do nothing.
 */
package cn.jpush.android.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String operation = String.valueOf(intent.getStringExtra("operation"));
        switch (operation) {
            case "alias":
                onAliasOperatorResult(context, (JPushMessage) intent.getSerializableExtra("message"));
                break;
            case "tags":
                onTagOperatorResult(context, (JPushMessage) intent.getSerializableExtra("message"));
                break;
            case "arrived":
                onNotifyMessageArrived(context, (NotificationMessage) intent.getSerializableExtra("message"));
                break;
            // Any other operation is dropped, so this stub never calls onRegister, onConnected,
            // onMessage, onNotifyMessageOpened or the other callbacks, which the JPush SDK calls
            // for its own events.
            default:
                break;
        }
    }

    public Notification getNotification(Context context, NotificationMessage message) {
        return null;
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean connected) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
