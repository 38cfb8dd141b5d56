/*
 * Opens the public-camera detail screen for one row, passing the camera id, its list position, its
 * name and its public name and description as intent extras captured when the row was bound.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Intent;
import android.view.View;

import cn.welravia.android.sipipc.SetPublicIpcDetailActivity;
import cn.welravia.android.sipipc.model.IpcInfo;

class PublicIpcItemClickListener implements View.OnClickListener {
	final PublicIpcAdapter adapter;
	private final IpcInfo device;
	private final int position;

	PublicIpcItemClickListener(PublicIpcAdapter adapter, IpcInfo device,
			int position) {
		this.adapter = adapter;
		this.device = device;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent detaiIntent = new Intent(adapter.context, SetPublicIpcDetailActivity.class);
		detaiIntent.putExtra("ipcid", device.getIpcId());
		// position is the row index at bind time; if the shared list changes before the tap, it
		// may no longer match device.
		detaiIntent.putExtra("position", position);
		detaiIntent.putExtra("name", device.getName());
		detaiIntent.putExtra("pubname", device.getPubName());
		detaiIntent.putExtra("pubdesc", device.getPubDesc());
		adapter.context.startActivity(detaiIntent);
	}
}
