/*
 * Calls Toolkits.closeIMS before startLogin, so the new login on the switch-user screen begins
 * only after IMS has been closed.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.common.Toolkits;

class SwitchUserCloseClickListener implements View.OnClickListener {
	
	final SwitchUserActivity owner;
	
	SwitchUserCloseClickListener(SwitchUserActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(View v) {
		Toolkits.closeIMS(owner);		//关闭IMS
		owner.startLogin();
	}
}
