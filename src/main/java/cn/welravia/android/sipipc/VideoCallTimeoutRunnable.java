/*
 * Runs when the call does not connect in time: it shows a timeout toast, logs the timeout, ends
 * the call and clears the public-call flag.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.Log;

class VideoCallTimeoutRunnable implements Runnable {

	final NewVideoCallActivity activity;

	VideoCallTimeoutRunnable(NewVideoCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showToast("连接超时, 请稍候再试。");
		Log.e("TIME OUT!");
		activity.endCall();
		NewVideoCallActivity.isCanReceivePubCall = false;
	}
}
