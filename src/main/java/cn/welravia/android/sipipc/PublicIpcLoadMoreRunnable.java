/*
 * Fetches the next page of public cameras into MyApplication on a worker thread, then sends an
 * empty message to updateHandler to refresh the list.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.MyApplication;

class PublicIpcLoadMoreRunnable implements Runnable {
    private final PublicIpcLoadMoreClickListener listener;

    PublicIpcLoadMoreRunnable(PublicIpcLoadMoreClickListener listener) {
	this.listener = listener;
    }

    @Override
    public void run() {
	MyApplication.getNextPublicIpcList();
	listener.listener.updateHandler.sendEmptyMessage(0);
    }
}
