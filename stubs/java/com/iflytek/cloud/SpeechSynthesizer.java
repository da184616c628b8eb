/*
 * Stand-in for iFlytek's SpeechSynthesizer (not served; its cloud engine can't be had): hands the
 * text on to android.speech.tts.TextToSpeech and reports begin and end to the SynthesizerListener
 * on the main thread. Speed, pitch and volume are applied; voice, engine and audio parameters have
 * no TextToSpeech match.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SpeechSynthesizer {
    private final TextToSpeech mSpeech;
    private final Map<String, String> mParameters = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SynthesizerListener mListener;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        mSpeech = new TextToSpeech(context.getApplicationContext(), status -> {
            if (listener != null) listener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
        });
        mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                mHandler.post(() -> mListener.onSpeakBegin());
            }

            @Override
            public void onDone(String utteranceId) {
                mHandler.post(() -> mListener.onCompleted(null));
            }

            @Override
            public void onError(String utteranceId) {
                mHandler.post(() -> mListener.onCompleted(new SpeechError(20001, "speech failed")));
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /** "params" with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) mParameters.clear();
        else mParameters.put(key, value);
        return true;
    }

    /** 0 when the text was queued, as iFlytek's ErrorCode.SUCCESS. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        mListener = listener;
        // iFlytek's 0 to 100, with 50 as normal, onto TextToSpeech's rate, pitch and volume
        mSpeech.setSpeechRate(number("speed") / 50f);
        mSpeech.setPitch(number("pitch") / 50f);
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, number("volume") / 50f));
        int result = mSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, UUID.randomUUID().toString());
        return result == TextToSpeech.SUCCESS ? 0 : 20001;
    }

    private int number(String key) {
        try {
            return Integer.parseInt(mParameters.get(key));
        } catch (NumberFormatException e) {
            return 50;
        }
    }
}
