/*
 * Marks the row at the stored position as read when the mark-read thread reports back. The
 * reported result is not checked. notifyDataSetChanged then redraws the row so its unread label is
 * cleared.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.os.Message;

	class ReadMarkHandler extends Handler {
		final RemoteFileOpenListener listener;
		private final int position;

		ReadMarkHandler(RemoteFileOpenListener listener, int position) {
			this.listener = listener;
			this.position = position;
		}

		@Override
		public void handleMessage(Message msg) {
			listener.adapter.items.get(position).read = true;
			listener.adapter.notifyDataSetChanged();
		}
	}
