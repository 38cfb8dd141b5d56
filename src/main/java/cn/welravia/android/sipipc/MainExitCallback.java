/*
 * Runs when the exit operation reports back. Whatever the result, it releases the IMS service and
 * then exits the application.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;

class MainExitCallback implements MyCallback {

	final MainActivity activity;

	MainExitCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean result) {
		MyApplication.getImsService().release();
		MyApplication.exit();
	}

}
