/*
 * Reacts to the two codes that AccountBalanceLoadTask posts. Code 4608 fills in the amount choices
 * through populatePayNums. Code 4609 resets selectedIndex to 0, disables the save button, swaps
 * its background and shows a load-failure toast.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AccountBalanceHandler extends Handler {

	final AccountBalanceActivity activity;

	AccountBalanceHandler(AccountBalanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 4608) {
			activity.populatePayNums();
		} else if (msg.what == 4609) {
			activity.selectedIndex = 0;
			activity.saveButton.setClickable(false);
			activity.saveButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.yongy_btn_f));
			Toast.makeText(activity.context, "获取数据失败！", Toast.LENGTH_LONG).show();
		}
	}

};
