/*
 * Forwards a tap on a row's switch icon to PublicIpcAdapter.toggleSwitch with the holder, position
 * and device captured at bind time, so the toggle redraws that same row.
 */
package cn.welravia.android.sipipc.adapter;

import android.view.View;

import cn.welravia.android.sipipc.model.IpcInfo;

class PublicIpcSwitchClickListener implements View.OnClickListener {
	final PublicIpcAdapter adapter;
	private final PublicIpcAdapter.PublicIpcViewHolder holder;
	private final int position;
	private final IpcInfo device;

	PublicIpcSwitchClickListener(PublicIpcAdapter adapter,
			PublicIpcAdapter.PublicIpcViewHolder holder, int position, IpcInfo device) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
		this.device = device;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleSwitch(holder, position, device);
	}
}
