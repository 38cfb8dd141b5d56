/*
 * Passes a tap on a row's favorite checkbox to the item at the stored position. The box's new
 * checked state is the requested state, and a FavoriteResultHandler reports the outcome.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;
import android.widget.CheckBox;

	class FavoriteClickListener implements View.OnClickListener {
		final RemoteFileAdapter adapter;
		private final int position;

		FavoriteClickListener(RemoteFileAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The cast holds because this listener is only set on the row's favoriteBox.
			CheckBox checkBox = (CheckBox) v;
			adapter.items.get(position).setFavorite(checkBox.isChecked(),
					new FavoriteResultHandler(this, checkBox, v));
		}
	}
