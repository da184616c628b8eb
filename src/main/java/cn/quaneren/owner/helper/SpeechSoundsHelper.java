/*
 * Speaks text through a single, lazily created SpeechSynthesizer, with this object serving as both
 * its init listener and its synthesis listener. The static startSpeaking overloads fill in a
 * default voice and the cloud engine, get the singleton, and call the private startSpeaking. That
 * method resets the parameters, sets the engine, voice and audio options, and starts synthesis.
 * For the cloud engine, speed, pitch and volume come from the default preferences file, and the
 * stream type is read from there for both engines. The listener callbacks only log.
 */
package cn.quaneren.owner.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import cn.quaneren.owner.handler.StringHandler;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音
 */
public final class SpeechSoundsHelper implements InitListener, SynthesizerListener {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SpeechSoundsHelper mInstance;

    private final SpeechSynthesizer mSpeechSynthesizer;

    private SpeechSoundsHelper(Context context) {
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(context, this);
    }

    /**
     * Synchronized so concurrent first calls create one synthesizer; only the first caller's
     * Context reaches createSynthesizer, and later Contexts are ignored.
     */
    private synchronized static SpeechSoundsHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SpeechSoundsHelper(context);
        }
        return mInstance;
    }

    public static int startSpeaking(Context context, String text) {
        return startSpeaking(context, "xiaoyan", text);
    }

    public static int startSpeaking(Context context, String voiceName, String text) {
        return startSpeaking(context, "cloud", voiceName, text);
    }

    /**
     * Returns the synthesizer's result code, or -1 if setup or start threw.
     */
    public static int startSpeaking(Context context, String engineType, String voiceName, String text) {
        return SpeechSoundsHelper.getInstance(context).startSpeaking(engineType, voiceName, text);
    }

    @Override
    public void onInit(int code) {
        Log.e(StringHandler.format("Code -> %s", code));
    }

    @Override
    public void onSpeakBegin() {
        Log.e("Begin");
    }

    @Override
    public void onSpeakPaused() {
        Log.e("Paused");
    }

    @Override
    public void onSpeakResumed() {
        Log.e("Resumed");
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        Log.e(percent, beginPos, endPos, info);
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
        Log.e(percent, beginPos, endPos);
    }

    @Override
    public void onCompleted(SpeechError error) {
        // A null error marks normal completion.
        Log.e((error == null) ? "Finish" : error.getPlainDescription(true));
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        Log.e(eventType, arg1, arg2, bundle);
    }

    /**
     * Parameters are cleared before each utterance, so cloud-only settings from an earlier call
     * are not left in place for a local one.
     */
    private int startSpeaking(String engineType, String voiceName, String text) {
        try {
            mSpeechSynthesizer.setParameter("params", null);
            // Any engine type other than exactly "cloud" falls to the local engine with an empty
            // voice name.
            if (TextUtils.equals("cloud", engineType)) {
                mSpeechSynthesizer.setParameter("voice_name", voiceName);
                mSpeechSynthesizer.setParameter("engine_type", "cloud");
                // These preferences are read through getValue's String path with "50" defaults. A
                // non-String value stored under these keys makes getString throw, and the default
                // is used instead.
                mSpeechSynthesizer.setParameter("speed", SharedPrefsHelper.getValue("speed_preference", "50"));
                mSpeechSynthesizer.setParameter("pitch", SharedPrefsHelper.getValue("pitch_preference", "50"));
                mSpeechSynthesizer.setParameter("volume", SharedPrefsHelper.getValue("volume_preference", "50"));
            } else {
                mSpeechSynthesizer.setParameter("voice_name", "");
                mSpeechSynthesizer.setParameter("engine_type", "local");
            }
            mSpeechSynthesizer.setParameter("audio_format", "pcm");
            mSpeechSynthesizer.setParameter("request_audio_focus", "true");
            mSpeechSynthesizer.setParameter("stream_type", SharedPrefsHelper.getValue("stream_preference", "3"));
            // Output path handed to the synthesizer, under the external storage directory.
            mSpeechSynthesizer.setParameter("tts_audio_path", StringHandler.format("%s/msc/tts.pcm", Environment.getExternalStorageDirectory()));
            return mSpeechSynthesizer.startSpeaking(text, this);
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return -1;
    }
}
