/*
 * Stand-in for JPush's CmdMessage (not served); the app only logs it.
 */
package cn.jpush.android.api;

import java.io.Serializable;

public class CmdMessage implements Serializable {
}
