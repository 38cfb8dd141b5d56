/*
 * Routes taps on the account info rows to other screens, each started from activity.mContext with
 * a fresh Intent. Only the phone-number row passes data. Any other view id is ignored.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

class AccountInfoClickListener implements View.OnClickListener {

	final AccountInfoActivity activity;

	AccountInfoClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_phonenum:
				intent = new Intent(activity.mContext, AccountSetPhoneNumActivity.class);
				// getText() returns a CharSequence, so the 'phonenum' extra is stored as a
				// CharSequence and not as a String.
				intent.putExtra("phonenum", activity.phoneView.getText());
				activity.mContext.startActivity(intent);
				break;
			case R.id.rl_acclevel:
				intent = new Intent(activity.mContext, IpcLevelActivity.class);
				activity.mContext.startActivity(intent);
				break;
			case R.id.rl_accCharge:
				intent = new Intent(activity.mContext, AccountBalanceActivity.class);
				activity.mContext.startActivity(intent);
				break;
			case R.id.rl_accQuery:
				intent = new Intent(activity.mContext, OrderQueryActivity.class);
				activity.mContext.startActivity(intent);
				break;
			case R.id.rl_accbalance:
				intent = new Intent(activity.mContext, CardsListActivity.class);
				activity.mContext.startActivity(intent);
				break;
			default:
				break;
		}
	}

}
