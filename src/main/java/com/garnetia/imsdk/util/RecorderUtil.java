/*
 * Uses one MediaRecorder per recording. startRecording names a new AMR file in the cache directory
 * and starts the microphone, and stopRecording or cancelRecording ends it. After that,
 * getTimeInterval and getFilePath describe the result.
 */
package com.garnetia.imsdk.util;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.garnetia.imsdk.app.IMApplication;

import java.io.File;
import java.io.IOException;

/** Records a voice message to a file in the app's cache. */
public class RecorderUtil {
    private MediaRecorder recorder;
    private String filePath;
    private long start, end;

    public void startRecording() {
        filePath = new File(IMApplication.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr").getPath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
        }
        start = end = SystemClock.elapsedRealtime();
    }

    /** Ends the recording; its length counts until the first stop. */
    public void stopRecording() {
        if (recorder == null) return;
        end = SystemClock.elapsedRealtime();
        try {
            // stop throws when no audio was captured, such as right after start. The error is
            // swallowed so the recorder is still released.
            recorder.stop();
        } catch (RuntimeException e) {
        }
        recorder.release();
        recorder = null;
    }

    public void cancelRecording() {
        stopRecording();
        if (filePath != null) new File(filePath).delete();
    }

    /** Seconds recorded. */
    public long getTimeInterval() {
        // Whole seconds, truncated: 2999 ms gives 2.
        return (end - start) / 1000;
    }

    public String getFilePath() {
        return filePath;
    }
}
