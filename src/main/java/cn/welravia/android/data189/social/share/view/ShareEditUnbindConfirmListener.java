/*
 * Handles the confirm button of the unbind dialog: after dismissing it, unbinds the current
 * channel through shareHelper and closes the editor, reaching the activity through the owning
 * listener.
 */
package cn.welravia.android.data189.social.share.view;

import android.content.DialogInterface;

class ShareEditUnbindConfirmListener implements DialogInterface.OnClickListener {
	
	final ShareEditUnbindListener owner;
	
	ShareEditUnbindConfirmListener(ShareEditUnbindListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.shareHelper.unbind(owner.activity.context, 
				owner.activity.shareType);
		owner.activity.finish();
	}
	
}
