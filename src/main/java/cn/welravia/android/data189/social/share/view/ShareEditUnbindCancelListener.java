/*
 * Handles the cancel button of the unbind dialog by dismissing it; the account stays bound and the
 * editor stays open.
 */
package cn.welravia.android.data189.social.share.view;

import android.content.DialogInterface;

class ShareEditUnbindCancelListener implements DialogInterface.OnClickListener {

	final ShareEditUnbindListener owner;
	
	ShareEditUnbindCancelListener(ShareEditUnbindListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
