/*
 * On success, passes the list loaded by LoadPublicIpcListTask to activity.showCards; on failure,
 * shows the empty view. It never hides the empty view itself, so on success that is left to
 * showCards.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.model.SipAccountInfo;
import cn.welravia.android.sipipc.async.LoadPublicIpcListTask;

import java.util.List;

class CardsListCallback implements LoadPublicIpcListTask.LoadPublicIpcListCallback {

	final CardsListActivity activity;

	CardsListCallback(CardsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<SipAccountInfo> list) {
		activity.showCards(list);
	}

	@Override
	public void onFailure() {
		activity.emptyView.setVisibility(View.VISIBLE);
	}
}
