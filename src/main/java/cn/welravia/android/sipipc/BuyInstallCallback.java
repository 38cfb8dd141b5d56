/*
 * Receives the result of a LoadListByFilterTask for the install list. On success it wraps the
 * items in a new LinkAdapter, sets it on installList and hides the empty view. On failure it logs
 * and shows the empty view, leaving any earlier adapter in place.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.adapter.LinkAdapter;
import cn.welravia.android.sipipc.model.LoginCredential;
import cn.welravia.android.sipipc.async.LoadListByFilterTask;

import java.util.List;

class BuyInstallCallback implements LoadListByFilterTask.LoadListByFilterCallback {

	final BuyInstallActivity activity;

	BuyInstallCallback(BuyInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final List<LoginCredential> items) {
		LinkAdapter adapter = new LinkAdapter(activity.context, items);
		activity.installList.setAdapter(adapter);
		activity.emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onFailure() {
		Log.i("GetDynamicUrlList fail");
		activity.emptyView.setVisibility(View.VISIBLE);
	}
}
