/*
 * Opens the registration screen from the switch-user screen, then reports a Register custom event
 * to CustomActionAgent whose only key is Register, set to true.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册监听器
 */
class SwitchUserRegisterClickListener implements View.OnClickListener {
	
	final SwitchUserActivity owner;
	
	SwitchUserRegisterClickListener(SwitchUserActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(View v) {
		owner.startActivity(new Intent(owner.mContext, RegisterActivity.class));
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("Register", "true");
		CustomActionAgent.reportCustomEvent(owner.mContext, "Register", kv);
	}
}
