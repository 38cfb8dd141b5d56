/*
 * Handles a click on the switch-user screen by launching IntroduceActivity, with the intent built
 * from the owner's mContext and started by the owner itself.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

/**
 * 介绍页监听器
 */
class IntroduceClickListener implements View.OnClickListener {
	
	final SwitchUserActivity owner;
	
	IntroduceClickListener(SwitchUserActivity activity){
		owner=activity;
	}
	
	@Override
	public void onClick(View v) {
		owner.startActivity(new Intent(owner.mContext, IntroduceActivity.class));
	}
}
