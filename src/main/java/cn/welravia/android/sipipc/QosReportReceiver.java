/*
 * Logs the network quality reported for the owner's call session; it only logs and changes no
 * state.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welravia.android.sipipc.common.Log;

import com.huawei.rcs.call.CallSession;

class QosReportReceiver extends BroadcastReceiver {

	final VideoCallController owner;

	QosReportReceiver(VideoCallController videoCallController) {
		this.owner = videoCallController;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CallSession callSession = (CallSession) intent
				.getSerializableExtra("call_session");

		if (owner.callSession.equals(callSession)) {
			// A missing call_qos counts as 1 and logs Normal; any value other than 0, 1 or 2 logs
			// nothing.
			int qosStatus = intent.getIntExtra("call_qos", 1);

			switch (qosStatus) {
			case 0:
				Log.v("Network quality: Good");
				break;
			case 1:
				Log.v("Network quality: Normal");
				break;
			case 2:
				Log.v("Network quality: Bad");
				break;
			}
		}
	}
}
