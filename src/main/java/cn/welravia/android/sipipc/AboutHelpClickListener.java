/*
 * Handles a click on the about screen by opening ServiceItemActivity, using the owner's mContext
 * both to build the intent and to start it.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

class AboutHelpClickListener implements View.OnClickListener {
	
	final AboutActivity owner;
	
	AboutHelpClickListener(AboutActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(owner.mContext, ServiceItemActivity.class);		
		owner.mContext.startActivity(intent);
	}
}
