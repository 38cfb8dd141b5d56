/*
 * Handles the send result of the playback request. The progress bar is hidden in every case.
 * During a started file playback, success starts the video session, or logs in again first when
 * IMS is not ready, and failure shows a toast and closes the screen.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.common.Log;

class VideoCallSendCallback implements IpMessageSender.SendResultListener {

	final NewVideoCallActivity activity;

	VideoCallSendCallback(NewVideoCallActivity activity) {
		this.activity = activity;
	}

	// 回调方法
	@Override
	public void onSendResult(boolean sucess) {
		Log.d("mSendMessageCallback result:" + sucess);
		activity.ptzProgressBar.setVisibility(View.GONE);
		if (activity.isFilePlayback && activity.isFilePlaybackStarted) {
			if (sucess) {
				if (ImsService.imsReady) {
					activity.startVideoSession();
				} else {
					activity.reLoginTask = activity.new ReLoginTask(activity.reLoginHandler);
					activity.reLoginTask.start();
				}
			} else {
				activity.showToast("启动NVR视频失败！");
				activity.finish();
			}
		}
		// The started flag is cleared on every result, so a later result does not start playback
		// again.
		activity.isFilePlaybackStarted = false;
	}
}
