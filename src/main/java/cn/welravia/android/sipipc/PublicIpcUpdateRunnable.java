/*
 * Refreshes the shared public camera list, then posts the activity's updateRunnable to its handler
 * 30000 ms later, so each run queues the next one 30 seconds on.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;

class PublicIpcUpdateRunnable implements Runnable {
    private final PublicIpcActivity activity;

    PublicIpcUpdateRunnable(PublicIpcActivity activity) {
	this.activity = activity;
    }

    @Override
    public void run() {
	Log.i("PublicIpcActivity", "Excute Runable: updateIpcList");
	MyApplication.updatePublicIpcList();
	activity.handler.postDelayed(activity.updateRunnable, 30000);
    }
}
