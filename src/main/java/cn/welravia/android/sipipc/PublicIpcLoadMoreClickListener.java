/*
 * Sets the footer label to a loading text and starts PublicIpcLoadMoreRunnable on a new thread,
 * which reaches the activity through the listener field.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class PublicIpcLoadMoreClickListener implements View.OnClickListener {
    final PublicIpcActivity listener;

    PublicIpcLoadMoreClickListener(PublicIpcActivity listener) {
	this.listener = listener;
    }

    @Override
    public void onClick(View v) {

	listener.moreStateText.setText("加载中...");
	new Thread(new PublicIpcLoadMoreRunnable(this)).start();
    }
}
