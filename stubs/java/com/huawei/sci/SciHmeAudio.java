package com.huawei.sci;

/**
 * Stand-in for the native media engine's audio component (the twin of SciHmeVideo).
 */
public class SciHmeAudio {
    public static int setup() {
        return 0;
    }
}
