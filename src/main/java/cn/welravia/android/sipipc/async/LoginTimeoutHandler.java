/*
 * Shows the login-timeout toast on the handler's thread for any message it receives, whatever its
 * what code; LoginTimeoutTask is what sends it.
 */
package cn.welravia.android.sipipc.async;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;

class LoginTimeoutHandler extends Handler {
	final ImsLoginTask task;

	LoginTimeoutHandler(ImsLoginTask task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(task.context, "抱歉，登录超时。", Toast.LENGTH_SHORT).show();
		Log.v("登录超时！");
		super.handleMessage(msg);
	}
}
