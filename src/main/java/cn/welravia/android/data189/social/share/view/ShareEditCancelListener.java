/*
 * Closes the share editor on click by finishing the activity, with no other step in this listener.
 */
package cn.welravia.android.data189.social.share.view;

import android.view.View;

/**
 * 取消按钮监听类
 * 
 * 
 */
class ShareEditCancelListener implements View.OnClickListener {

	final ShareEditActivity activity;

	ShareEditCancelListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
