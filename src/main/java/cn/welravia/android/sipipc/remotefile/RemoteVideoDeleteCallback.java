/*
 * Shows the delete outcome as a toast, with SipIpcClient's last error appended on failure. After a
 * success it removes the selected files, notifies the adapter and schedules a layout update.
 */
package cn.welravia.android.sipipc.remotefile;

import android.widget.Toast;

import cn.welravia.android.sipipc.SipIpcClient;

	class RemoteVideoDeleteCallback implements DeleteFilesTask.DeleteResultCallback {
		final RemoteVideoPullDownView view;

		RemoteVideoDeleteCallback(RemoteVideoPullDownView view) {
			this.view = view;
		}

		@Override
		public void onResult(boolean deleteSuccess) {
			String executeResult = deleteSuccess ? "文件删除成功!" : "文件删除失败!\n("
					+ SipIpcClient.getLastError() + ")";
			Toast.makeText(view.getContext(), executeResult, Toast.LENGTH_SHORT).show();
			if (deleteSuccess) {
				view.removeSelected();
				view.adapter.notifyDataSetChanged();
				view.postLayoutUpdate();
			}
		}
	}
