/*
 * Exits the app from the switch-user screen in three steps: close IMS through Toolkits, release
 * the IMS service stack, then call MyApplication.exit, which runs last.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.Toolkits;

class SwitchUserExitClickListener implements View.OnClickListener {
	
	final SwitchUserActivity owner;
	
	SwitchUserExitClickListener(SwitchUserActivity activity) {
		owner=activity;
	}

	@Override
	public void onClick(View v) {
		Toolkits.closeIMS(owner);
		MyApplication.getImsService().release();	//释放IMS Stack
		MyApplication.exit();
	}
}
