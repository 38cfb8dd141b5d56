/*
 * Copies the select box's new state into the item at this row position. getView restores the box
 * from item.selected, so the choice survives row recycling.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;
import android.widget.CheckBox;

	class SelectClickListener implements View.OnClickListener {
		final RemoteFileAdapter adapter;
		private final int position;

		SelectClickListener(RemoteFileAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			adapter.items.get(position).selected = checkBox.isChecked();
		}
	}
