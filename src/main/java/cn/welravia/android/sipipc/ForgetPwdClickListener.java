/*
 * Opens the password recovery screen from the switch-user screen, then reports a ForgetPwd custom
 * event to CustomActionAgent whose only key is ForgetPwd, set to true.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码监听器
 */
class ForgetPwdClickListener implements View.OnClickListener {
	
	final SwitchUserActivity owner;
	
	ForgetPwdClickListener(SwitchUserActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(View v) {
		owner.startActivity(new Intent(owner.mContext, ForgetPwdActivity.class));
		Map<String, String> kv = new HashMap<String, String>();
		kv.put("ForgetPwd", "true");
		CustomActionAgent.reportCustomEvent(owner.mContext, "ForgetPwd", kv);
	}
}
