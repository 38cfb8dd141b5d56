/*
 * Once remote video arrives for the owner's session, this shows the remote view, tells the call
 * listener, and lays out both video views again against the container's current size.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.welravia.android.sipipc.common.Log;

import com.huawei.rcs.call.CallSession;

class RemoteStreamReceiver extends BroadcastReceiver {
	final VideoCallController owner;

	RemoteStreamReceiver(VideoCallController videoCallController) {
		this.owner = videoCallController;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ImsVideoCall", "remoteVideoStreamArrivedReceiver");
		CallSession callSession = (CallSession) intent
			.getSerializableExtra("call_session");
		if (owner.callSession.equals(callSession)) {
			owner.remoteView.setVisibility(View.VISIBLE);
			if (owner.callListener != null) {
				owner.callListener.onRemoteVideoArrived();
			}
			// The remote view gets the full container size and the local view its corner layout;
			// bringing the local view to the front afterwards keeps it above the remote view.
			owner.container.updateViewLayout(owner.remoteView, owner.remoteLayoutParams());
			owner.container.updateViewLayout(owner.localView, owner.localLayoutParams());
			owner.remoteView.setZOrderOnTop(false);
			owner.container.bringChildToFront(owner.localView);
		}
	}
}
