/*
 * Turns call status broadcasts into VideoCallListener callbacks for the owning
 * VideoCallController. Once the owner holds a session, broadcasts for any other session are
 * dropped. Status 0 reports that the call ended, and status 4 reports that it connected, for
 * outgoing calls only. Any other status is only logged.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welravia.android.sipipc.common.Log;

import com.huawei.rcs.call.CallSession;

class CallStatusReceiver extends BroadcastReceiver {
	final VideoCallController owner;

	CallStatusReceiver(VideoCallController videoCallController) {
		this.owner = videoCallController;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
		// While the owner has no session yet, broadcasts from any session get through.
		if (owner.callSession != null) {
			if (!owner.callSession.equals(callSession)) {
				return;
			}
		}
		int callStatus = intent.getIntExtra("new_status", 0);
		Log.e("ImsVideoCall", "callStatusChangedReceive:" + callStatus);

		switch (callStatus) {
			case 0:
				Log.e("ImsVideoCall", "callStatusChangedReceive: CallSession.STATUS_IDLE");
				if(owner.callListener != null)
					owner.callListener.onCallEnded(0);
				break;
			case 4:
				Log.e("ImsVideoCall", "callStatusChangedReceive: CallSession.STATUS_CONNECTED");
				if(owner.callListener != null){
					// call connected event for caller only
					if(!owner.incoming){
						owner.callListener.onCallConnected();
					}
				}
		}
	}
}
