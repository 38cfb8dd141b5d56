/*
 * Makes the controller's local preview visible again when a camera-switched broadcast arrives for
 * the owner's session; a broadcast carrying another session changes nothing.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.welravia.android.sipipc.common.Log;

import com.huawei.rcs.call.CallSession;

class CameraSwitchedReceiver extends BroadcastReceiver {
	final VideoCallController owner;

	CameraSwitchedReceiver(VideoCallController videoCallController) {
		this.owner = videoCallController;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ImsVideoCall", "receive cameraSwitched broadcast");
		CallSession callSession = (CallSession) intent
				.getSerializableExtra("call_session");

		// The owner's session must already be set, because equals is called on it directly.
		if (owner.callSession.equals(callSession)) {
			owner.localView.setVisibility(View.VISIBLE);
		}
	}
}
