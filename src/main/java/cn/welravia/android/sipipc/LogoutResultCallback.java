/*
 * Receives the RestartTask result for the camera-offline action. It toasts success or failure, and
 * on success marks the matching camera offline in the shared private list and closes the settings
 * screen.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.async.RestartTask;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.List;

class LogoutResultCallback implements RestartTask.RestartCallback{
	
	final SettingLogoutClickListener owner;
	
	LogoutResultCallback(SettingLogoutClickListener listener){
		owner=listener;
	}
	
	@Override
	public void onResult(boolean flag) {
		Toast.makeText(owner.owner, (flag ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
		if (flag) {
			List<IpcInfo> privateList = MyApplication.mPrivateIpcList;
			for (int i = 0; i < privateList.size(); i++) {
				// Only the first entry whose id equals the screen's ipcId is updated. If none
				// matches, no status changes, but the screen still finishes.
				if (privateList.get(i).getIpcId().equals(owner.owner.ipcId)) {
					MyApplication.mPrivateIpcList.get(i).setStatus("offline");
					break;
				}
			}
			owner.owner.finish();
		}
	}
}
