/*
 * A long press outside edit mode marks the pressed item as selected and sends message 1 to the
 * adapter's handler. Nothing happens when no handler is set. Returning false leaves the event
 * unconsumed.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;

	class RemoteFileLongClickListener implements View.OnLongClickListener {
		final RemoteFileAdapter adapter;
		private final int position;

		RemoteFileLongClickListener(RemoteFileAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			if (!adapter.editMode) {
				if (adapter.handler != null) {
					adapter.items.get(position).selected = true;
					
					adapter.handler.sendEmptyMessage(1);
				}
			}
			return false;
		}
	}
