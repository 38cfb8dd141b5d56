/*
 * Reports the result of a background delete on a NvrFilePullDownView with a short toast. The local
 * list is changed only when the delete succeeded.
 */
package cn.welravia.android.sipipc.remotefile;

import android.widget.Toast;

import cn.welravia.android.sipipc.SipIpcClient;

class DeleteCallback implements DeleteFilesTask.DeleteResultCallback {
	final NvrFilePullDownView view;

	DeleteCallback(NvrFilePullDownView view) {
		this.view = view;
	}

	@Override
	public void onResult(boolean success) {
		String msg;
		if (success) {
			msg = "文件删除成功!";
		} else {
			// The failure text ("file delete failed") adds SipIpcClient's last error in
			// parentheses.
			msg = "文件删除失败!\n(" + SipIpcClient.getLastError() + ")";
		}
		Toast.makeText(this.view.getContext(), msg, Toast.LENGTH_SHORT).show();
		// On success the selected files are dropped locally, the adapter redraws, and the status
		// text is recomputed with the new counts.
		if (success) {
			this.view.deleteSelectedFiles();
			this.view.adapter.notifyDataSetChanged();
			this.view.postLayoutUpdate();
		}
	}
}
