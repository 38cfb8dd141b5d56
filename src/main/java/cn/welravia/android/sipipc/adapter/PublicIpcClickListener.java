/*
 * Opens a public camera in the video call screen when a row is tapped. It also starts a
 * NetworkRequestTask whose failure is handled by PublicIpcTaskCallback, and it reports a
 * "ViewPubIpc" usage event.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Intent;
import android.view.View;

import cn.welravia.android.sipipc.NewVideoCallActivity;
import cn.welravia.android.sipipc.async.NetworkRequestTask;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

class PublicIpcClickListener implements View.OnClickListener {

	final PublicIpcListAdapter adapter;
	private final IpcInfo device;

	PublicIpcClickListener(PublicIpcListAdapter adapter, IpcInfo device) {
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.adapter.context, NewVideoCallActivity.class);
		// The device's own name is used when it can be set up, and its public name is used
		// otherwise.
		intent.putExtra("IPC_NAME",
				device.isCanSetting() ? device.getName() : device.getPubName());
		intent.putExtra("IPC_URI", device.getUri());
		intent.putExtra("IPC_MAC", device.getMac());
		intent.putExtra("IPC_ID", device.getIpcId());
		intent.putExtra("IS_INCOMING", true);
		intent.putExtra("IsPubConfComming", true);
		// The call screen is started before the network request, so it opens at once and learns
		// about a failure later through a broadcast.
		adapter.context.startActivity(intent);
		// The task gets the flag set to true and the camera id, and it runs with one empty-string
		// argument.
		NetworkRequestTask task = new NetworkRequestTask(adapter.context,
				new PublicIpcTaskCallback(this), true, device.getIpcId());
		task.execute("");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ViewPubIpc", "true");
		CustomActionAgent.reportCustomEvent(adapter.context, "ViewPubIpc", map);
	}

}
