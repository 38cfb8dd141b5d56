/*
 * Keeps at most one MediaRecorder, behind synchronized methods. Starting always stops and releases
 * any earlier recorder, and stopping releases it. The amplitude is read only while a recorder is
 * live. The audio-focus helpers are static and do not touch the recorder.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records voice messages from the microphone (AMR) and holds the audio focus while one plays.
 */
public class PushToTalkUtil {
    private static PushToTalkUtil instance;

    private MediaRecorder recorder;

    /**
     * The context is unused; every caller gets the same lazily made instance.
     */
    public static synchronized PushToTalkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PushToTalkUtil();
        }
        return instance;
    }

    /** Starts recording into path; false if the microphone cannot be had. */
    public synchronized boolean rec4PttStart(String path) {
        // Stopping first means a second start never leaves an earlier recorder holding the
        // microphone.
        rec4PttStop();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            // A failed setup frees the recorder and clears the field, so stop and getMaxAmplitude
            // see no recording.
            recorder.release();
            recorder = null;
            return false;
        }
    }

    public synchronized void rec4PttStop() {
        if (recorder != null) {
            try {
                // stop throws when nothing valid was recorded, for example right after start; the
                // recorder is released either way.
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
    }

    public synchronized void rec4PttStopAndDelete(String path) {
        rec4PttStop();
        if (path != null) {
            // The delete runs only after stop, when the recorder is done with the file; a failed
            // delete is ignored.
            new File(path).delete();
        }
    }

    /** The loudest sound since the last call, 0 when not recording. */
    public synchronized int getMaxAmplitude() {
        return recorder == null ? 0 : recorder.getMaxAmplitude();
    }

    public static void requestAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Asks for transient focus on the music stream with no listener, so later focus changes
        // are not reported back.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static void abandonAudioFocus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
    }
}
