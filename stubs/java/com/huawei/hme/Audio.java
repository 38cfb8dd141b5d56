package com.huawei.hme;

/**
 * Stand-in for the media engine's audio device class (com.huawei.hme.Audio): releases nothing.
 */
public class Audio {
    public static void onDestroy() {
    }
}
