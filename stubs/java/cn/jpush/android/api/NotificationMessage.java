/*
 * Stand-in for JPush's NotificationMessage (not served): a notification as it arrives.
 */
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {
    /** The extras the sender attached, as a JSON object. */
    public String notificationExtras;
}
