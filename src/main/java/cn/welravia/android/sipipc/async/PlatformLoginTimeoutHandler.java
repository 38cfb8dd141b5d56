/*
 * The handler binds to the looper of the thread that built the task, so the timeout toast is shown
 * there rather than on the Timer thread.
 */
package cn.welravia.android.sipipc.async;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;

class PlatformLoginTimeoutHandler extends Handler {
	final PlatformLoginTask task;

	PlatformLoginTimeoutHandler(PlatformLoginTask task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {

		// 提示登录超时
		Toast.makeText(task.context, "抱歉，登录超时。", Toast.LENGTH_SHORT).show();
		Log.v("登录超时！");
		super.handleMessage(msg);
	}
}
