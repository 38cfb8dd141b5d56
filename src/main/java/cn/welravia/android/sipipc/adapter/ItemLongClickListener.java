/*
 * Handles long presses on a camera row. In mode 0 it opens that row's action panel or closes it if
 * it is already open, using the adapter's shared selectedPosition.
 */
package cn.welravia.android.sipipc.adapter;

import android.view.View;

import cn.welravia.android.sipipc.common.Log;

class ItemLongClickListener implements View.OnLongClickListener {

	final IpcListAdapter.IpcItemBinder binder;

	ItemLongClickListener(IpcListAdapter.IpcItemBinder binder) {
		this.binder = binder;
	}

	@Override
	public boolean onLongClick(View v) {
		// In any mode other than 0, a long press changes nothing.
		if (binder.adapter.mode == 0) {
			if (binder.adapter.selectedPosition == binder.position) {
				// Closing hides this row's panel in place and clears the selection without
				// redrawing the list.
				binder.viewHolder.ipcSetLayout.setVisibility(View.GONE);
				binder.adapter.selectedPosition = -1;
			} else {
				binder.adapter.selectedPosition = binder.position;
				// A redraw is needed so that any row previously expanded hides its panel and this
				// row shows its own.
				binder.adapter.notifyDataSetChanged();
				Log.i("OnLongClick : " + binder.adapter.selectedPosition);
			}
		}
		// Returns false, so the long press is reported as not consumed.
		return false;
	}

}
