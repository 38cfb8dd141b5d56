/*
 * Runs one video call for an activity. It starts or answers a call session, creates the remote and
 * local video views inside the given container, and forwards call broadcasts to a
 * VideoCallListener through six local receivers. The constructor fixes the camera rotation.
 * placeCall or answerCall then sets the session, adds the views, shows the video window and
 * registers the receivers, and release undoes all of this. The receivers, VideoSizePoller and
 * VideoPositionTask read the package-private fields directly, and the layout helpers double or
 * halve the main view and the thumbnail image.
 */
package cn.welravia.android.sipipc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;

public class VideoCallController {
	private Activity activity;
	SurfaceView remoteView;
	SurfaceView localView;
	ViewGroup container;
	/**
	 * True for an answered call. It suppresses the connected callback, stops mute from clearing
	 * the stored talk setting, and, together with swapped, decides which view counts as the main
	 * one.
	 */
	boolean incoming;
	VideoCallListener callListener = null;
	/**
	 * Set by placeCall or answerCall; the receivers compare each broadcast's session against it.
	 */
	CallSession callSession = null;
	private IpMessageSender imSender = null;
	private int cameraCount = 1;
	private int cameraRotation = 270;
	private boolean frontCamera = false;
	/**
	 * When set on an outgoing call, the enlarge, shrink and show methods act on the local view
	 * instead of the remote view.
	 */
	private boolean swapped;
	private ImageView thumbView;

	public VideoCallController(Activity activity, ViewGroup container,
		boolean isSwapped, boolean incoming, IpMessageSender sender) {

		this.activity = activity;
		this.container = container;
		this.incoming = incoming;
		this.swapped = isSwapped;
		this.imSender = sender;
		
		// Read before ensureViews adds the video views, so index 1 refers to a child the container
		// already had.
		thumbView = (ImageView)container.getChildAt(1);
		setupCamera();
	}
	
	private BroadcastReceiver remoteStreamReceiver = new RemoteStreamReceiver(this);
	
	private BroadcastReceiver cameraStartedReceiver = new CameraStartedReceiver(this);

	private BroadcastReceiver typeChangedReceiver = new NoOpReceiver(this);

	private BroadcastReceiver cameraSwitchedReceiver = new CameraSwitchedReceiver(this);

	private BroadcastReceiver qosReceiver = new QosReportReceiver(this);

	private BroadcastReceiver statusReceiver = new CallStatusReceiver(this);

	private void initiateCall(String remoteNumber) {
		callSession = CallApi.initiateVideoCall(remoteNumber);
		// A session with a non-zero error code is still kept in the field, and beginCallUi runs
		// with it.
		if (callSession.getErrCode() != 0) {
			Toast.makeText(activity.getApplicationContext(), "很抱歉，视频初始化失败。", Toast.LENGTH_LONG).show();
			Log.v("initiate call failed. " + " errcode=" + callSession.getErrCode());	
		}
	}
	
	public void placeCall(String remoteInfo, VideoCallListener listener) {
		this.callListener = listener;
		initiateCall(remoteInfo);
		
		beginCallUi();
	}


	public void answerCall(long sessionId, VideoCallListener listner) {
		this.callListener = listner;
		
		callSession = CallApi.getCallSessionById(sessionId);
		
		Log.v("initAnswerCall: callSession=" + this.callSession);
		beginAnswerUi();
	}
	
	/**
	 * One camera means id 0 and the rear camera; more than one means id 1 and the front camera.
	 * frontCamera must be set before computeDisplayRotation runs, because that method chooses its
	 * formula from it.
	 */
	private void setupCamera() {
		cameraCount = CallApi.getCameraCount();
		if (cameraCount == 1) {
			cameraRotation = CallApi.getCameraRotateByCameraId(0); //use rear camera default
			frontCamera = false;
		} else {
			cameraRotation = CallApi.getCameraRotateByCameraId(1); //use front camera default
			frontCamera = true;
		}
		cameraRotation = computeDisplayRotation(cameraRotation);
		
		CallApi.setCameraRotate(cameraRotation);
		CallApi.switchCamera();
	}

	/**
	 * Converts the screen rotation to degrees and combines it with the camera rotation: added for
	 * the front camera, subtracted for the rear one. Front 270 on a screen at 90 gives (270 + 90)
	 * % 360 = 0; rear 90 on a screen at 270 gives (90 - 270 + 360) % 360 = 180.
	 */
	private int computeDisplayRotation(int rotation) {
		int rotateDegree = 0;
		final int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (screenRotation) {
		case Surface.ROTATION_90:
			rotateDegree = 90;
			break;
		case Surface.ROTATION_180:
			rotateDegree = 180;
			break;
		case Surface.ROTATION_270:
			rotateDegree = 270;
			break;
		case Surface.ROTATION_0:
			rotateDegree = 0;
			break;
		}
		
		if (frontCamera) {
			return (rotation + rotateDegree) % 360;
		} else {
			return (rotation - rotateDegree + 360) % 360;
		}
		
	}

	protected void release() {
		// Removed before terminate, so status broadcasts sent from here on cannot reach
		// onCallEnded through this receiver; unregisterReceivers removes it once more later.
		LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(statusReceiver);
		if (callSession != null)
			callSession.terminate();
		unregisterReceivers();
		releaseViews();
	}

	public void onResume() {
	}

	public void onPause() {
	}
	
	public void showVideo() {
		if (localView == null && remoteView == null) {
			// can not enable video!
			return;
		}
		
		// No video window is toggled while there is no session or the session id is 0xFF.
		if (callSession == null || 0xFFL == callSession.getSessionId()) {
			return;
		}
		
		callSession.showVideoWindow();
	}
	
	public void hideVideo() {
		if (localView == null && remoteView == null) {
			// can not disable video!
			return;
		}
		
		if (callSession == null || 0xFFL == callSession.getSessionId()) {
			return;
		}
		
		callSession.hideVideoWindow();
	}
	
	private void beginCallUi() {
		// - initialize ui container (localView + remoteView)
		ensureViews();
		// - show video window
		if (callSession != null) {
			callSession.showVideoWindow();
		}
		
		// - register broadcast listeners for call
		registerReceivers();
	}

	private void beginAnswerUi() {
		// - initialize ui container (localView + remoteView)
		ensureViews();
		// - show video window
		if (callSession != null) {
			callSession.showVideoWindow();
		}
		
		// - register broadcast listeners for call
		registerReceivers();
	}

	public void hangUp() {
		if (callSession != null) {
			callSession.terminate();
		}
	}

	/**
	 * Creates each view only while its field is null, so repeat calls keep the existing views.
	 * Both views start GONE until a camera or stream broadcast makes them visible. The local view
	 * is added after the remote one.
	 */
	private void ensureViews() {
		if (remoteView == null) {
			remoteView = CallApi.createRemoteVideoView(activity.getApplicationContext());
			container.addView(remoteView, remoteLayoutParams());
			remoteView.setVisibility(View.GONE);
		}
		if (localView == null) {
			localView = CallApi.createLocalVideoView(activity.getApplicationContext());
			container.addView(localView, localLayoutParams());
			localView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The main view is the local view for an outgoing call with swapped set, and the remote view
	 * otherwise. It is hidden and given double the container's size, the container takes that same
	 * size, and the thumbnail doubles in size and right margin. A 320 by 240 container becomes 640
	 * by 480. showVideoViews makes the main view visible again.
	 */
	public void enlargeVideo(ImageView thumb) {
		thumbView = thumb;
		
		if (swapped && !incoming) {
			if (localView == null) {
				// do nothing
			} else {
				localView.setVisibility(View.GONE);
				container.updateViewLayout(localView, largeFrameLayout());
				container.setLayoutParams(largeFrameLayout());
				container.updateViewLayout(thumbView, largeThumbLayout());
			}
		} else {
			if (remoteView == null) {
				// do nothing
			} else {
				try {
					remoteView.setVisibility(View.GONE);
					container.updateViewLayout(remoteView, largeFrameLayout());
					container.setLayoutParams(largeFrameLayout());
					container.updateViewLayout(thumbView, largeThumbLayout());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		container.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Works like enlargeVideo but halves each size, truncating toward zero: a 641 by 480 container
	 * becomes 320 by 240. It leaves the background unchanged.
	 */
	public void shrinkVideo(ImageView thumb) {
		thumbView = thumb;

		if (swapped && !incoming) {
			if (localView == null) {
				// do nothing
			} else {
				localView.setVisibility(View.GONE);
				container.updateViewLayout(localView, smallFrameLayout());
				container.setLayoutParams(smallFrameLayout());
				container.updateViewLayout(thumbView, smallThumbLayout());
			}
		} else {
			if (remoteView == null) {
				// do nothing
			} else {
				remoteView.setVisibility(View.GONE);
				container.updateViewLayout(remoteView, smallFrameLayout());
				container.setLayoutParams(smallFrameLayout());
				container.updateViewLayout(thumbView, smallThumbLayout());
			}
		}
		
	}
	
	/**
	 * Clears the black background that enlargeVideo set and shows the same main view that
	 * enlargeVideo and shrinkVideo act on.
	 */
	public void showVideoViews() {
		container.setBackgroundColor(Color.TRANSPARENT);
	
		if (swapped && !incoming) {
			if (localView == null) {
				// do nothing
			} else {
				localView.setVisibility(View.VISIBLE);
			}
		} else {
			if (remoteView == null) {
				// do nothing
			} else {
				remoteView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private LayoutParams largeFrameLayout() {
		Log.v("mVideoFrame:oldsize = " + container.getWidth() + " ; " + container.getHeight());
		int width = 2 * container.getWidth();
		int height = 2 * container.getHeight();
		LayoutParams params = new LayoutParams(width, height);
		return params;
	}
	
	private LayoutParams smallFrameLayout() {
		Log.v("mVideoFrame:oldsize = " + container.getWidth() + " ; " + container.getHeight());
		int width = (int) (0.5 * container.getWidth());
		int height = (int) (0.5 * container.getHeight());
		LayoutParams params = new LayoutParams(width, height);
		return params;
	}
	
	private LayoutParams largeThumbLayout() {
		LayoutParams oldParams = (LayoutParams) thumbView.getLayoutParams();
		
		int width = 2 * thumbView.getWidth();
		int height = 2 * thumbView.getHeight();
		int rightMargin = 2 * oldParams.rightMargin;
		
		LayoutParams params = new LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.rightMargin = rightMargin;
		return params;
	}
	
	private LayoutParams smallThumbLayout() {
		LayoutParams oldParams = (LayoutParams) thumbView.getLayoutParams();
		
		int width = (int) (0.5 * thumbView.getWidth());
		int height = (int) (0.5 * thumbView.getHeight());
		int rightMargin = (int) (0.5 * oldParams.rightMargin);
		
		LayoutParams params = new LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.rightMargin = rightMargin;
		return params;
	}


	/**
	 * Each view is removed from the container before CallApi deletes it, and its field is set to
	 * null, so ensureViews can create fresh views later.
	 */
	private void releaseViews() {
		if (localView != null) {
			localView.setVisibility(View.GONE);
			container.removeView(localView);
			CallApi.deleteLocalVideoView(localView);
			localView = null;
		}
		if (remoteView != null) {
			remoteView.setVisibility(View.GONE);
			container.removeView(remoteView);
			CallApi.deleteRemoteVideoView(remoteView);
			remoteView = null;
		}
	}

	public void unmute() {
		if (this.callSession != null) {
			callSession.unMute();
			SettingActivity.setTalkOn(activity, true);
		}
	}

	/**
	 * Only an outgoing call clears the stored talk setting, while unmute always sets it.
	 */
	public void mute() {
		if (this.callSession != null) {
			callSession.mute();
			if (!incoming) {
				SettingActivity.setTalkOn(activity, false);
			}
		}
	}

	public boolean isTalkOn() {
		return SettingActivity.isTalkOn(activity);
	}

	/**
	 * Runs from both placeCall and answerCall. The type-change receiver is a NoOpReceiver, so
	 * those broadcasts are dropped.
	 */
	private void registerReceivers() {
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).registerReceiver(statusReceiver,
			new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).registerReceiver(remoteStreamReceiver,
			new IntentFilter("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED"));
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).registerReceiver(typeChangedReceiver,
			new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).registerReceiver(cameraSwitchedReceiver,
			new IntentFilter("com.huawei.rcs.call.CAMERA_SWITCHED"));
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).registerReceiver(cameraStartedReceiver,
			new IntentFilter("com.huawei.rcs.call.CAMERA_STARTED"));
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).registerReceiver(qosReceiver,
			new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
	}

	private void unregisterReceivers() {
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).unregisterReceiver(statusReceiver);
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).unregisterReceiver(remoteStreamReceiver);
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).unregisterReceiver(typeChangedReceiver);
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).unregisterReceiver(cameraSwitchedReceiver);
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).unregisterReceiver(cameraStartedReceiver);
		
		LocalBroadcastManager.getInstance(activity
			.getApplicationContext()).unregisterReceiver(qosReceiver);
		
	}

	/**
	 * Sends the XML request through the IpMessageSender; VideoPositionTask calls this every second
	 * while the video size is still unknown.
	 */
	final void sendInitialIframe() {
		imSender.sendText("<initialIframe><initialIframe>1</initialIframe></initialIframe>");
	}

	final RelativeLayout.LayoutParams remoteLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				container.getWidth(), container.getHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return params;
	}

	/**
	 * A 1 by 1 pixel view pinned to the bottom-right corner, whereas the remote view fills the
	 * container from its top-left corner.
	 */
	final RelativeLayout.LayoutParams localLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				1, 1);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return params;
	}

	/**
	 * Sends each character of the decimal form of functionKey as its own tone, then "#": 12 sends
	 * "1", "2", "#", and -5 sends "-", "5", "#". Returns false only when there is no session.
	 */
	public boolean sendDtmf(int functionKey) {
		boolean sendResult = false;
		String key = null;
		if (callSession != null) {
			key = String.valueOf(functionKey);
			for (int i = 0; i < key.length(); ++i) {
				callSession.sendDtmf(String.valueOf(key.charAt(i)));
			}
			callSession.sendDtmf("#");
			sendResult = true;
		} else {
			sendResult = false;
		}
		return sendResult;
	}

	public void speakerOn() {
		CallApi.switchSpeakerTo(1);
	}

	public void speakerOff() {
		CallApi.switchSpeakerTo(0);
	}

	public static interface VideoCallListener {
		void onRemoteVideoArrived();
		void onCallEnded(long callid);
		void onCallConnected();
	}

	/**
	 * Polls the call session for its video size on a dedicated HandlerThread and posts the result
	 * to resultHandler through VideoPositionTask.
	 */
	public class VideoSizePoller {

		final VideoCallController controller = VideoCallController.this;
		boolean polling = true;
		int videoX = 0;
		int videoY = 0;
		private HandlerThread thread;
		Handler handler;
		Handler resultHandler;

		/**
		 * 
		 * @param resultHandler
		 *            A handler that receives the polled video size.
		 */
		public VideoSizePoller(Handler resultHandler) {
			this.resultHandler = resultHandler;
		}

		/**
		 * Quits any earlier thread and posts the task on a new one. polling is not set back to
		 * true, so after stop a restart leaves the loop at once and reports the last values.
		 */
		public void start() {
			if (null != thread) {
				thread.quit();
			}
			thread = new HandlerThread("getVideoXY");
			thread.start();
			handler = new Handler(thread.getLooper());
			handler.post(pollTask);
		}

		/**
		 * Clearing polling ends the loop at its next check; removeCallbacks only drops a task that
		 * has not started yet.
		 */
		public void stop() {
			polling = false;
			if (null != handler) {
				handler.removeCallbacks(pollTask);
			}
			if (null != thread) {
				thread.quit();
			}
		}

		private Runnable pollTask = new VideoPositionTask(this);
	}
}
