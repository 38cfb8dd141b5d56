/*
 * Copies a row's selection checkbox state into the matching NvrFile's selected flag, so the
 * selection survives when getView rebinds a recycled row.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;
import android.widget.CheckBox;

class SelectClickListener2 implements View.OnClickListener {
	final RemoteFileAdapter2 adapter;
	private final int position;

	SelectClickListener2(RemoteFileAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View view) {
		CheckBox box = (CheckBox) view;
		this.adapter.items.get(this.position).selected = box.isChecked();
	}
}
