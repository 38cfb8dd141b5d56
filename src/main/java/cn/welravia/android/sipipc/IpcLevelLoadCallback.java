/*
 * Receives the level list loaded for the camera level screen and binds it to that screen's list
 * view. A failed load changes nothing on the screen.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.adapter.IpcLevelDetailAdapter;
import cn.welravia.android.sipipc.async.LoadPrivateIpcListTask;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcDetail;

import java.util.List;

class IpcLevelLoadCallback implements LoadPrivateIpcListTask.LoadPrivateIpcListCallback {

	final IpcLevelDetailActivity activity;

	IpcLevelLoadCallback(IpcLevelDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSucc(List<IpcDetail> result) {
		// The result goes into the application-wide field first, and the adapter is built from
		// that field, so any other reader of mAllLevelInfos sees the same list.
		MyApplication.mAllLevelInfos = result;
		activity.levelAdapter = new IpcLevelDetailAdapter(
				activity.mContext, MyApplication.mAllLevelInfos, activity.ipcInfo);
		activity.levelListView.setAdapter(activity.levelAdapter);
		activity.levelAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFail() {
	}

}
