/*
 * State is two static ints; a camera id outside 0..1 returns 1 and changes nothing, and the switch
 * callback is posted only while a foreground call exists.
 */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the native engine's media module (com.huawei.sci.SciMedia): a rear (0) and a
 * front (1) camera and the audio route; a camera switch during a call is reported through
 * SciCallCb.
 */
public class SciMedia {
    private static final int CAMERA_COUNT = 2;
    private static int camPos = 0;
    private static int spkPos = 0;

    public static int switchCam() {
        return switchCamTo(1 - camPos);
    }

    public static int switchCamTo(int cameraId) {
        if (cameraId < 0 || cameraId >= CAMERA_COUNT) {
            return 1;
        }
        camPos = cameraId;
        final long callId = SciCall.getFgCall();
        if (callId != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    SciCallCb.callCbCameraSwitched(callId, 0);
                }
            });
        }
        return 0;
    }

    public static int getCamPos() {
        return camPos;
    }

    public static int getCameraCount() {
        return CAMERA_COUNT;
    }

    public static int getCameraRotate() {
        return getCameraRotateByID(camPos);
    }

    /** the sensor orientation: rear 90, front 270 */
    public static int getCameraRotateByID(int cameraId) {
        return cameraId == 0 ? 90 : 270;
    }

    public static int switchSpk() {
        return switchSpkTo(spkPos == 0 ? 1 : 0);
    }

    public static int switchSpkTo(int route) {
        spkPos = route;
        return 0;
    }

    public static int switchSpkToX(int route) {
        return switchSpkTo(route);
    }

    public static int getSpkPos() {
        return spkPos;
    }
}
