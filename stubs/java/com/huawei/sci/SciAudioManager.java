package com.huawei.sci;

import android.content.Context;
import android.media.AudioManager;

/**
 * Stand-in for the native engine's audio settings keeper: saves the system's audio mode and
 * speaker before a call and puts them back after it.
 */
public class SciAudioManager {
    private static Integer sysMode;
    private static boolean sysSpeakerOn;

    public static void saveSysCfg(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sysMode = am.getMode();
        sysSpeakerOn = am.isSpeakerphoneOn();
    }

    public static void saveSdkCfg(Context context) {
    }

    public static void clearSdkCfg(Context context) {
    }

    public static void restoreSysCfg(Context context) {
        if (sysMode != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setMode(sysMode);
            am.setSpeakerphoneOn(sysSpeakerOn);
            sysMode = null;
        }
    }
}
