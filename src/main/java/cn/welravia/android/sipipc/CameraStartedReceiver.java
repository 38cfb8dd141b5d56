/*
 * When a camera-started broadcast is for the owner's session, this makes the local preview
 * visible, resets it to the controller's local layout and raises it above the container's other
 * children.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.welravia.android.sipipc.common.Log;

import com.huawei.rcs.call.CallSession;

class CameraStartedReceiver extends BroadcastReceiver {
	final VideoCallController owner;

	CameraStartedReceiver(VideoCallController videoCallController) {
		this.owner = videoCallController;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ImsVideoCall", "receive cameraStarted broadcast");
		CallSession callSession = (CallSession) intent
				.getSerializableExtra("call_session");

		if (owner.callSession.equals(callSession)) {
			owner.localView.setZOrderOnTop(false);
			owner.localView.setVisibility(View.VISIBLE);
			owner.container.updateViewLayout(owner.localView, owner.localLayoutParams());
			// Raised last so the preview draws over the remote view, which ensureViews added to
			// the container before it.
			owner.container.bringChildToFront(owner.localView);
		}
	}
}
