/*
 * After a file has been marked viewed, sets that row's viewed flag and asks the adapter to redraw,
 * so the row shows its new state.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.os.Message;

class ItemLoadHandler extends Handler {
	final ItemPlayClickListener listener;
	private final int position;

	ItemLoadHandler(ItemPlayClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	public void handleMessage(Message msg) {
		((NvrFile) this.listener.adapter.items.get(this.position)).viewed = true;
		this.listener.adapter.notifyDataSetChanged();
	}
}
