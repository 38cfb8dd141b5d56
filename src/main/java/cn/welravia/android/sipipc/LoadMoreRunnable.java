/*
 * Runs on a worker thread and posts message 75093 to the order activity's handler, where
 * OrderQueryHandler decides again whether the load-more footer stays.
 */
package cn.welravia.android.sipipc;

import android.os.Message;
import android.util.Log;

class LoadMoreRunnable implements Runnable {
    private final LoadMoreClickListener clickListener;

    LoadMoreRunnable(LoadMoreClickListener listener) {
	this.clickListener = listener;
    }

    @Override
    public void run() {
	// 加载更多
	Message msg = new Message();
	msg.what = 75093;
	clickListener.activity.handler.sendMessage(msg);
	Log.i("OrderQueryActivity", "currentpage="
		+ clickListener.activity.shownCount);
    }
}
