/*
 * Handles a tap on a row body. It sends a what=1 message carrying the file name to the adapter's
 * handler. If the file is not yet viewed, it then asks the file to mark itself viewed, and
 * ItemLoadHandler refreshes the row afterwards.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Message;
import android.view.View;

class ItemPlayClickListener implements View.OnClickListener {
	final RemoteFileAdapter2 adapter;
	private final int position;

	ItemPlayClickListener(RemoteFileAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		NvrFile dataset = (NvrFile) this.adapter.items.get(this.position);
		Message msg = this.adapter.handler.obtainMessage();
		msg.what = 1;
		msg.getData().putString("filename", dataset.fileName);
		this.adapter.handler.sendMessage(msg);
		if (!((NvrFile) this.adapter.items.get(this.position)).viewed) {
			((NvrFile) this.adapter.items.get(this.position))
					.markViewed(new ItemLoadHandler(this, this.position));
		}
	}
}
