/*
 * Send-result listener for message sending that only writes the boolean outcome to the debug log
 * and changes no state.
 */
package cn.welravia.android.sipipc.remotefile;

import cn.welravia.android.sipipc.IpMessageSender;
import cn.welravia.android.sipipc.common.Log;

class PlayCallback implements IpMessageSender.SendResultListener {
	final NvrVideoPlayActivity activity;

	PlayCallback(NvrVideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSendResult(boolean result) {
		Log.d("mSendMessageCallback result:" + result);
	}
}
