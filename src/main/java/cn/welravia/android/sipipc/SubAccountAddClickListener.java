/*
 * Opens SubAccountSetActivity from the sub-account list with an intent that carries no extras.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

/**
 * 添加副帐号监听器
 *
 */
class SubAccountAddClickListener implements View.OnClickListener {
	
	final SubAccountActivity owner;
	
	SubAccountAddClickListener(SubAccountActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, SubAccountSetActivity.class);
		owner.startActivity(intent);
	}
}
