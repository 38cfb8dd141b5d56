package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.model.SipAccountInfo;
import cn.welravia.android.sipipc.task.CardsListTask;

import java.util.List;

class CardsListCallback implements CardsListTask.LoadPublicIpcListCallback {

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
