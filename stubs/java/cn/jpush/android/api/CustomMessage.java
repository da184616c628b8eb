/*
 * Stand-in for JPush's CustomMessage (not served); the app only logs it.
 */
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
}
