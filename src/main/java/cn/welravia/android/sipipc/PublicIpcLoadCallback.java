/*
 * Handles the result of loading the public cameras. On success it refills the shared
 * MyApplication.mPublicIpcList, builds a new adapter over it and shows the list layout. On failure
 * it switches to the third layout instead.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.adapter.PublicIpcListAdapter;
import cn.welravia.android.sipipc.async.LoadListByRangeTask;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.List;

/**
 * 	公用摄像头加载回调
 */
class PublicIpcLoadCallback implements LoadListByRangeTask.LoadListByRangeCallback {
	
	final PublicIpcActivity owner;
	
	PublicIpcLoadCallback(PublicIpcActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onSuccess(List<IpcInfo> list) {
		// The list is cleared before refilling, so a reload replaces the old entries rather than
		// adding to them.
		MyApplication.mPublicIpcList.clear();		//重组本地公用摄像头列表
		for (IpcInfo ipc : list) {
			MyApplication.mPublicIpcList.add(ipc);
		}
		// The footer is added only while fewer items are held than PUBLICIPCLIST_TOTALSIZE. For
		// example, if the total were 50, 20 loaded items would add the footer and 50 would not.
		if (MyApplication.mPublicIpcList.size() < MyApplication.PUBLICIPCLIST_TOTALSIZE) {
			owner.listView.addFooterView(owner.footerView);
		}
		owner.setLayoutVisibility(true, false, false);
		owner.adapter = new PublicIpcListAdapter(owner.context, MyApplication.mPublicIpcList);
		owner.listView.setAdapter(owner.adapter);
		Log.i("PublicIpcActivity", "getPublicList success size:" + list.size());
	}
	
	@Override
	public void onFailure() {
		owner.setLayoutVisibility(false, false, true);
	}
}
