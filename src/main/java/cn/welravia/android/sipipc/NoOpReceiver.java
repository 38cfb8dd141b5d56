/*
 * Receiver that VideoCallController registers for call type-change broadcasts; onReceive ignores
 * every broadcast, so such changes have no effect.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoOpReceiver extends BroadcastReceiver {
	final VideoCallController owner;

	NoOpReceiver(VideoCallController videoCallController) {
		this.owner = videoCallController;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
	}
}
