/*
 * Handles a tap on a camera row: in NVR mode it always opens the NVR file screen, otherwise it
 * opens the remote video screen only when the device has recordings, and shows a short toast when
 * it has none.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.remotefile.NvrFileManageActivity;
import cn.welravia.android.sipipc.remotefile.RemoteVideoManageActivity;

class IpcItemClickListener implements View.OnClickListener {
	final IpcListAdapter2 adapter;
	private final IpcInfo device;

	IpcItemClickListener(IpcListAdapter2 adapter, IpcInfo device) {
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void onClick(View v) {
		if (adapter.nvrMode) {
			// The device is handed over through a static field on the target activity, so it must
			// be set before startActivity.
			NvrFileManageActivity.selectedDevice = device;
			Intent filesIntent = new Intent(adapter.context, NvrFileManageActivity.class);
			adapter.context.startActivity(filesIntent);
		} else {
			if (device.hasRecord()) {
				RemoteVideoManageActivity.device = device;
				Intent filesIntent = new Intent(adapter.context, RemoteVideoManageActivity.class);
				adapter.context.startActivity(filesIntent);
			} else {
				Toast.makeText(adapter.context, "该摄像头暂无录像~", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
