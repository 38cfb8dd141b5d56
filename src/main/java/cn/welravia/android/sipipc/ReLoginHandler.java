/*
 * Handler that, on any message from ReLoginRunnable, logs and calls startVideoSession on the video
 * call activity; the message contents are ignored.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.common.Log;

class ReLoginHandler extends Handler {
    private final NewVideoCallActivity activity;

    ReLoginHandler(NewVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.v("ReLoginTask ok , startSipipc!");
        this.activity.startVideoSession();
        super.handleMessage(msg);
    }
}
