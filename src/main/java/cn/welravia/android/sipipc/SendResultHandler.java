/*
 * Turns send-status and timeout messages into a single onSendResult call for its IpMessageSender.
 * What 3 carries iStateCode, where 0 means success and a missing code counts as failure. What 4
 * reports a timeout as failure. The sender's resultReported flag lets only the first of these
 * through.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.common.Log;

class SendResultHandler extends Handler {
	final IpMessageSender sender;

	SendResultHandler(IpMessageSender ipMessageSender) {
		this.sender = ipMessageSender;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case 3: {
			int statueCode = data.getInt("iStateCode", 1);
			if (sender.resultReported) {
				break;
			}
			sender.resultReported = true;
			if (statueCode == 0) {
				Log.v(data.getString("pcMsgId") + " OK");
				sender.listener.onSendResult(true);
			} else {
				Log.v(data.getString("pcMsgId") + " FAILED");
				sender.listener.onSendResult(false);
			}
			break;
		}
		case 4: {
			if (!sender.resultReported) {
				sender.resultReported = true;
				Log.v("handler WHAT_SEND TIMEOUT!");
				sender.listener.onSendResult(false);
			}
			break;
		}
		}
	}
}
