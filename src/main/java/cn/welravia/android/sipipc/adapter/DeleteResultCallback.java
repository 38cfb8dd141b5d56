/*
 * Reports the result of the deletion task started by DeleteConfirmListener. It shows a success or
 * failure toast, and on success it asks the camera list adapter to redraw.
 */
package cn.welravia.android.sipipc.adapter;

import android.widget.Toast;

import cn.welravia.android.sipipc.async.AddIpcTask;

class DeleteResultCallback implements AddIpcTask.AddIpcCallback {

	final DeleteConfirmListener confirmListener;

	DeleteResultCallback(DeleteConfirmListener listener) {
		this.confirmListener = listener;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			Toast.makeText(confirmListener.clickListener.binder.adapter.context, "删除成功！", Toast.LENGTH_SHORT).show();
			// This only asks the list to redraw. The device list is not changed here, so the rows
			// shown come from whatever the adapter's list holds.
			confirmListener.clickListener.binder.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(confirmListener.clickListener.binder.adapter.context, "删除失败！", Toast.LENGTH_SHORT).show();
		}
	}

}
