/*
 * Handles a tap in the device popup list. It reads the row's "mac" entry and shows the first
 * IpcInfo in the activity's ipcList with that MAC, or shows null when none matches. It then closes
 * the popup.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.HashMap;

	class DeviceSelectListener implements AdapterView.OnItemClickListener {
		final RemoteFileManageActivity activity;

		DeviceSelectListener(RemoteFileManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// The adapter's row item must be a HashMap with a "mac" key, or this cast fails.
			final HashMap<?, ?> item = (HashMap<?, ?>) arg0.getItemAtPosition(position);
			final String selectedDeviceMac = (String) item.get("mac");
			
			// 设置选中的设备
			boolean ipcChanged = false;
			for (IpcInfo ipc : activity.ipcList) {
				if (ipc.getMac().equals(selectedDeviceMac)) {
					activity.showIpc(ipc);
					ipcChanged = true;
					break;
				}
			}
			
			// A row whose MAC is not in ipcList clears the shown device instead of keeping the
			// previous one.
			if (!ipcChanged) {
				activity.showIpc(null);
			}
			
			activity.ipcPopup.dismiss();
		}
	}
