/*
 * Main-thread handler that refreshes the public camera list after a background load or update. It
 * resets the load-more label, drops the footer once the shared list reaches its total size, and
 * notifies the adapter; each UI field is null-checked except the list view.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.common.MyApplication;

class PublicIpcHandler extends Handler {
    private final PublicIpcActivity activity;

    PublicIpcHandler(PublicIpcActivity activity) {
	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
	// 刷新加载更多
	if (activity.moreStateText != null) {
	    activity.moreStateText.setText("更多");
	}

	// 如果列表完全加载，去除footer
	if (MyApplication.mPublicIpcList.size() >= MyApplication.PUBLICIPCLIST_TOTALSIZE) {
	    activity.listView.removeFooterView(activity.footerView);
	}
	// 刷新列表
	if (activity.adapter != null) {
	    activity.adapter.notifyDataSetChanged();
	}
	super.handleMessage(msg);
    }
}
