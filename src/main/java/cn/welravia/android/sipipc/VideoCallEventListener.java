/*
 * Reacts to the video call controller's events for the video call screen. On connection it
 * refreshes the talk state and speaker. When remote video arrives it cancels the connect timeout,
 * overlays the watermark image, starts polling the video size, hides the loading view and
 * controls, and reports success. When the call ends it cancels the timeout, saves the call history
 * and ends the call. The static isCanReceivePubCall flag is cleared both on video arrival and on
 * call end.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.usragent.CustomActionAgent;

import com.huawei.rcs.call.CallApi;

import java.util.HashMap;
import java.util.Map;

class VideoCallEventListener implements VideoCallController.VideoCallListener {

	final NewVideoCallActivity activity;

	VideoCallEventListener(NewVideoCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallConnected() {
		activity.updateTalkState();
		activity.updateSpeaker();
	}

	@Override
	public void onRemoteVideoArrived() {
		Log.v("mOnEvent ONACCEPT");
		NewVideoCallActivity.isCanReceivePubCall = false;

		/**
		 * 获取当前的前景会话
		 */
		activity.callSession = CallApi.getForegroudCallSession();
		// A null session is only logged; the rest of the setup still runs.
		if (activity.callSession == null) {
			Log.d("NewVideoCallActivity",
					"NewVideoCallActivity onAccepted: no call is talking any more.");
		}

		// Video has arrived, so the pending connection timeout must not fire and end the call.
		activity.mainHandler.removeCallbacks(activity.timeoutRunnable);

		/**
		 * 创建视频右上角水印
		 */
		activity.videoSurface = new ImageView(activity.mContext);
		activity.videoSurface.setBackgroundResource(R.drawable.watermark);
		activity.videoSurface.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		activity.videoFrame.addView(activity.videoSurface, lp);
		activity.watermarkView.setVisibility(View.GONE);

		// VideoSizePoller is an inner class of the controller and reports through timeoutHandler.
		activity.pendingSession = activity.videoController.new VideoSizePoller(
				activity.timeoutHandler);
		activity.pendingSession.start();
		if (activity.isBigBall && !activity.isPubConf) {
		}
		activity.loadingView.setVisibility(View.GONE);
		activity.controlsOverlay.hide();

		activity.notifyIpcListUpdated();

		// Reports only when the self URI is non-null, non-empty and not the literal text "null".
		if (activity.callHistoryEntry.selfUri != null
				&& !activity.callHistoryEntry.selfUri.equals("")
				&& !activity.callHistoryEntry.selfUri.equals("null")) {
			activity.reportCallStatus();
		}

		if (activity.isPubConf) {
			// 统计报表 -- 用户视频浏览公共摄像头成功事件
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("ViewPubIpcOK", "true");
			CustomActionAgent.reportCustomEvent(activity.mContext, "ViewPubIpcOK",
					eventParams);
		} else {
			// 统计报表 -- 用户视频浏览摄像头成功事件
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("ViewIpcOK", "true");
			CustomActionAgent.reportCustomEvent(activity.mContext, "ViewIpcOK",
					eventParams);
		}
	}

	@Override
	public void onCallEnded(long duration) {
		Log.v("mOnEvent onTerminated");
		// The timeout is removed first so that it cannot run endCall a second time after the call
		// has already ended.
		activity.mainHandler.removeCallbacks(activity.timeoutRunnable);
		activity.saveCallHistory();
		activity.endCall();
		NewVideoCallActivity.isCanReceivePubCall = false;
	}

}
