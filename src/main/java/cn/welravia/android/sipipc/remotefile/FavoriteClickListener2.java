/*
 * Handles a tap on a row's favorite checkbox by asking that row's NvrFile to set its favorite
 * state to the box's new checked value, with FavoriteResultHandler2 reporting the outcome.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;
import android.widget.CheckBox;

class FavoriteClickListener2 implements View.OnClickListener {
	final RemoteFileAdapter2 adapter;
	private final int position;

	FavoriteClickListener2(RemoteFileAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		CheckBox box = (CheckBox) view;
		((NvrFile) this.adapter.items.get(this.position)).setFavorite(
				box.isChecked(), new FavoriteResultHandler2(this, box, view));
	}
}
