/*
 * Refills the shared MyApplication.mSubAccountList with the loaded entries in order, then asks the
 * activity to show them. On failure it reveals the empty view instead.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.async.ListLoadTask;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.KeyValue;

import java.util.List;

class SubAccountLoadCallback implements ListLoadTask.ListCallback {
	
	final SubAccountActivity owner;
	
	SubAccountLoadCallback(SubAccountActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onSuccess(List<KeyValue> list) {
		// The list is cleared first so a reload does not duplicate entries; an empty result leaves
		// it empty.
		MyApplication.mSubAccountList.clear();
		for (KeyValue value : list) {
			MyApplication.mSubAccountList.add(value);
		}
		owner.showSubAccounts();
	}
	
	@Override
	public void onFailure() {
		owner.emptyView.setVisibility(View.VISIBLE);
	}
}
