/*
 * Starts a ShareTask once the password is confirmed, passing two lists in a fixed order: the phone
 * numbers first, then the selected names.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.secure.PasswordDialog;

import java.util.List;

/*
 * 确认密码回调
 */
class ShareConfirmCallback implements PasswordDialog.PasswordListener {
	
	final ShareActivity owner;
	
	ShareConfirmCallback(ShareActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onConfirmed() {
		owner.new ShareTask(owner.context).execute(new List[]{owner.phoneNumbers, owner.selectedNames});
	}
}
