/*
 * Follows status broadcasts for the session an IncomingCallActivity is showing. Status 0 closes
 * the activity. Status 4 either terminates a type 0 session or hands the connected call to
 * NewVideoCallActivity, passing the record's camera details and the session id, then closes this
 * activity.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.call.CallSession;

class IncomingCallReceiver extends BroadcastReceiver {
	final IncomingCallActivity activity;

	IncomingCallReceiver(IncomingCallActivity incomingCallActivity) {
		this.activity = incomingCallActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CallSession callSession = (CallSession) intent
				.getSerializableExtra("call_session");
		// A status broadcast for any other session is ignored.
		if (!activity.callSession.equals(callSession)) {
			return;
		}
		// A missing status reads as 0, so such a broadcast also closes the activity.
		int callStatus = intent.getIntExtra("new_status", 0);
		switch (callStatus) {
			case 0:
				activity.finish();
				break;
			case 4:
				Intent intent_2 = new Intent();
				if (callSession.getType() == 0) {
					activity.callSession.terminate();
				} else {
					intent_2.setClass(activity.context, NewVideoCallActivity.class);

					intent_2.putExtra("IPC_NAME", activity.record.ipcName);
					intent_2.putExtra("IPC_URI", activity.record.ipcUri);
					intent_2.putExtra("IPC_MAC", activity.record.ipcMac);
					intent_2.putExtra("IPC_ID", activity.record.ipcId);
					intent_2.putExtra("IS_INCOMING", true);
					intent_2.putExtra("IsPubConfComming", false);
					intent_2.putExtra("SESSION_ID", activity.sessionId);

					// With CLEAR_TOP, an existing NewVideoCallActivity in the task has the
					// activities above it removed, instead of a second copy being stacked.
					intent_2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent_2);
					activity.finish();
				}
		}
	}
}
