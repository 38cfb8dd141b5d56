/*
 * Holds the entered key and value until the password is confirmed. It then calls updateSubAccount
 * when the activity's isUpdate flag is set, and submitSubAccount otherwise.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.secure.PasswordDialog;

/**
 * 确认密码回调函数
 *
 */
class SubAccountSubmitCallback implements PasswordDialog.PasswordListener {
	
	final SubAccountSetActivity owner;
	private final String key;
	private final String value;
	
	SubAccountSubmitCallback(SubAccountSetActivity activity, String akey, String avalue) {
		owner=activity;
		key=akey;
		value=avalue;
	}
	
	@Override
	public void onConfirmed() {
		if (owner.isUpdate) {
			owner.updateSubAccount(key, value);
		} else {
			owner.submitSubAccount(key, value);
		}
	}
}
