package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the speech service's synthesizer (outside code, a cloud service, not served). It makes no sound:
 * it takes the text to speak and reports it spoken later on the main thread, never inside startSpeaking. A paused
 * text is reported once speaking resumes; a stopped one never.
 */
public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private boolean paused;

    /**
     * onInit is never called here; the real synthesizer reports its init result through the
     * listener.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                listener.onSpeakBegin();
                listener.onCompleted(null);
            }
        };
        if (!paused) {
            handler.post(pending);
        }
        return 0;
    }

    /**
     * onSpeakPaused is never sent here, unlike the real synthesizer.
     */
    public void pauseSpeaking() {
        paused = true;
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
    }

    public void resumeSpeaking() {
        paused = false;
        if (pending != null) {
            handler.post(pending);
        }
    }

    public void stopSpeaking() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
