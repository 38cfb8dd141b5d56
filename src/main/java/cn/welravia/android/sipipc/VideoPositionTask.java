/*
 * Loops while polling stays on and either video dimension is still zero or negative. Each pass
 * sleeps one second, then reads info 26 and 27 from the owner's session. The final values go to
 * resultHandler as arg1 and arg2, even when stop ended the loop early.
 */
package cn.welravia.android.sipipc;

import android.os.Message;

import cn.welravia.android.sipipc.common.Log;

class VideoPositionTask implements Runnable {
	final VideoCallController.VideoSizePoller poller;

	VideoPositionTask(VideoCallController.VideoSizePoller videoSizePoller) {
		this.poller = videoSizePoller;
	}

	@Override
	public void run() {
		while (poller.polling && (poller.videoX <= 0 || poller.videoY <= 0)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			poller.videoX = poller.controller.callSession
					.getCallvideoInfo(26);
			poller.videoY = poller.controller.callSession
					.getCallvideoInfo(27);
			Log.v("videoX = " + poller.videoX + ";  videoY = " + poller.videoY);

			// 仍然没取到分辨率数据，每隔1s发送刷新帧加快获取分辨率的过程
			if (poller.videoX <= 0 || poller.videoY <= 0) {
				poller.controller.sendInitialIframe();
			}
		}

		Message msg = new Message();
		msg.arg1 = poller.videoX;
		msg.arg2 = poller.videoY;
		poller.resultHandler.sendMessage(msg);
	}
}
