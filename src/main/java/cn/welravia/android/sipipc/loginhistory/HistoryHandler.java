/*
 * Applies the popup's row taps. what=1 looks up the stored password for the chosen account, closes
 * the popup, and reports user and password to the select listener if one is set. what=2 deletes
 * the account from the database and from the shared list, then refreshes the adapter.
 */
package cn.welravia.android.sipipc.loginhistory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class HistoryHandler extends Handler {
	final LoginHistoryPopup owner;

	HistoryHandler(LoginHistoryPopup aOwner) {
		owner = aOwner;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 1:

			int selIndex = bundle.getInt("selIndex");
			String user = owner.accounts.get(selIndex);
			String password = LoginHistoryDb.getPassword(owner.activity, user);
			
			owner.dismiss();
			
			if (owner.selectedInfo != null)
			{
				owner.selectedInfo.onSelected(user, password);
			}
			break;
		case 2:
			int delIndex = bundle.getInt("delIndex");
			user = owner.accounts.get(delIndex);
			LoginHistoryDb.remove(owner.activity, user);
			owner.accounts.remove(delIndex);
			owner.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
