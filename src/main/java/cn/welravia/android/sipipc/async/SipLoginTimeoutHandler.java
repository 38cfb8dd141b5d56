/*
 * Logs the SIP login timeout on the thread whose looper it was created on, whenever
 * SipLoginTimeoutTask sends it a message.
 */
package cn.welravia.android.sipipc.async;

import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.common.Log;

class SipLoginTimeoutHandler extends Handler {
		final SipLoginTask task;

		SipLoginTimeoutHandler(SipLoginTask task) {
			this.task = task;
		}

		@Override
		public void handleMessage(Message msg) {
			Log.e("sipLogin", "sip 登录超时！");
			super.handleMessage(msg);
		}
	}
