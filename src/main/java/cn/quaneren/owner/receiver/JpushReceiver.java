/*
 * Receives JPush SDK callbacks, passes each one to the superclass and logs its payload through the
 * app's Log helper. Only three callbacks do more. Arrived notifications hand their extras to
 * PushMessageHelper. Alias and tag results update the alias and tag sets that SharedPrefsHelper
 * stores under PushHelper keys. Those stored sets are logged before the update, so each log line
 * shows the state from before the current result is applied.
 */
package cn.quaneren.owner.receiver;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import cn.quaneren.owner.handler.StringHandler;
import cn.quaneren.owner.helper.Log;
import cn.quaneren.owner.helper.PushHelper;
import cn.quaneren.owner.helper.PushMessageHelper;
import cn.quaneren.owner.helper.SharedPrefsHelper;
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.Collections;
import java.util.HashSet;

public class JpushReceiver extends JPushMessageReceiver {


    /**
     * Error code an alias or tag result must carry before it is saved to shared preferences.
     */
    public static final int CODE_0 = 0;

    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        // Only logs here; the notification built by the superclass is returned unchanged.
        Log.e(context, notificationMessage);
        return super.getNotification(context, notificationMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Log.e(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        Log.e(context, message);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        // Extras are passed on only when a message exists; a null message is still logged below.
        if (null != message)
            PushMessageHelper.handleMessage(context, message.notificationExtras);
        Log.e(context, message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        super.onNotifyMessageDismiss(context, message);
        Log.e(context, message);
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        Log.e(context, s);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
        Log.e(context, b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        Log.e(context, cmdMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        Log.e(context, intent);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Logs the stored alias and tag sets as they were before this result; an empty HashSet is
        // the fallback when nothing is stored yet.
        Log.e(StringHandler.format("JPush %s -> %s",
                SharedPrefsHelper.getValue(PushHelper.UNIQUE_ALIAS, new HashSet()),
                SharedPrefsHelper.getValue(PushHelper.UNIQUE_LABEL, new HashSet())));
        // Only a successful result with sequence -1 is saved, so alias operations issued with any
        // other sequence are logged but not stored. A null alias stores an empty set; otherwise a
        // one-element set holds the alias.
        if (null != jPushMessage
                && CODE_0 == jPushMessage.getErrorCode()
                && -1 == jPushMessage.getSequence())
            SharedPrefsHelper.putValue(PushHelper.UNIQUE_ALIAS, null == jPushMessage.getAlias() ?
                    Collections.emptySet() : new HashSet<>(Collections.singletonList(jPushMessage.getAlias())));
        Log.e(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Log.e(StringHandler.format("JPush %s -> %s",
                SharedPrefsHelper.getValue(PushHelper.UNIQUE_ALIAS, new HashSet()),
                SharedPrefsHelper.getValue(PushHelper.UNIQUE_LABEL, new HashSet())));
        // Same filter as the alias callback but keyed on sequence 0: a successful tag result
        // replaces the stored tag set, and null tags store an empty set.
        if (null != jPushMessage
                && CODE_0 == jPushMessage.getErrorCode()
                && 0 == jPushMessage.getSequence())
            SharedPrefsHelper.putValue(PushHelper.UNIQUE_LABEL, null == jPushMessage.getTags() ? Collections.emptySet() : jPushMessage.getTags());
        Log.e(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        Log.e(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        Log.e(context, jPushMessage);
    }
}
