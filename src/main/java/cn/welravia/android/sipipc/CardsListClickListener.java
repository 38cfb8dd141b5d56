/*
 * On the cards list, the charge button opens AccountBalanceActivity on top of this screen, which
 * stays on the back stack; the back button finishes it.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

class CardsListClickListener implements View.OnClickListener {

	final CardsListActivity activity;

	CardsListClickListener(CardsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btcharge:
				Intent i = new Intent(activity.context, AccountBalanceActivity.class);
				activity.startActivity(i);
				break;
			case R.id.btBack:
				activity.finish();
				break;
		}
	}

}
