/*
 * Plays a spoken audio prompt for an incoming push message: the message is parsed as a flat JSON
 * object of strings, its "param" value is parsed again as a PushMsgBean, and only when autoPlay is
 * 1 is its audio handed to SpeechSoundsHelper.
 */
package cn.quaneren.owner.helper;

import android.content.Context;

import cn.quaneren.owner.api.bean.origin.PushMsgBean;
import cn.quaneren.owner.handler.StringHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public final class PushMessageHelper {

    private PushMessageHelper() {
    }

    public static void handleMessage(Context context, String message) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            // An object or array as a value in the outer JSON makes Gson throw, which is only
            // logged.
            Map<String, String> map = gson.fromJson(message, type);
            if (map != null) {
                String param = map.get("param");
                if (!StringHandler.isEmpty(param)) {
                    PushMsgBean bean = gson.fromJson(param, PushMsgBean.class);
                    if (bean != null && 1 == bean.autoPlay)
                        SpeechSoundsHelper.startSpeaking(context, bean.audio);
                }
            }
        } catch (Throwable th) {
            Log.e(th.toString());
        }
    }
}
