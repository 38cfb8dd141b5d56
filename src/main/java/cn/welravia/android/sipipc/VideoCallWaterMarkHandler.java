/*
 * Receives the remote video size in arg1 and arg2, then moves the watermark padding, the watermark
 * image and the ball layout in from the right edge by the empty margin beside the video.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import cn.welravia.android.sipipc.common.Log;

class VideoCallWaterMarkHandler extends Handler {

	final NewVideoCallActivity activity;

	VideoCallWaterMarkHandler(NewVideoCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int videoX = msg.arg1;
		int videoY = msg.arg2;
		int reduceDistance = 0;
		// A zero or negative dimension would make the ratio meaningless or divide by zero, so such
		// messages change nothing.
		if (videoX > 0 && videoY > 0) {
			int screenHeight = activity.screenHeight;
			int SCREEN_H = screenHeight - NewVideoCallActivity.getStatusBarHeight(activity.mContext);
			int screenWidth = activity.screenWidth;
			// The video is taken to fill the height below the status bar, and its width follows
			// the aspect ratio. For example, 640x480 video on a 1280-wide, 720-high screen with a
			// 48-pixel status bar gives 672*640/480 = 896, so the margin is (1280-896)/2 = 192.
			int videoW = SCREEN_H * videoX / videoY;
			reduceDistance = (screenWidth - videoW) / 2;
			Log.v("waterMarkHandler: videoX = " + videoX + ";  videoY = "
					+ videoY + ";   SCREEN_H = " + SCREEN_H + "SCREEN_W =　"
					+ screenWidth + "reduceDistance = " + reduceDistance);
			// Only a video narrower than the screen leaves a side margin; otherwise the default
			// positions stay as they are.
			if (reduceDistance > 0) {
				// 更新视频水印位置
				activity.watermarkView.setPadding(0, 0, reduceDistance, 0);
				// 更新水印图位置
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.rightMargin = reduceDistance;
				activity.videoFrame.updateViewLayout(activity.videoSurface, lp);
				// 更新小球位置
				RelativeLayout.LayoutParams ballLp = (RelativeLayout.LayoutParams) activity.bigBallLayout.getLayoutParams();
				// The ball sits 10 pixels further in from the right than the watermark image.
				ballLp.rightMargin = reduceDistance + 10;
				activity.bigBallLayout.setLayoutParams(ballLp);
			}

			activity.updateSpeaker();
		}

		super.handleMessage(msg);
	}

}
