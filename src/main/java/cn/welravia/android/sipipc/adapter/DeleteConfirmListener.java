/*
 * Confirms a camera deletion once the password dialog is accepted. It runs an AddIpcTask for the
 * bound device's id with the flag set to true, and DeleteResultCallback reports the outcome.
 */
package cn.welravia.android.sipipc.adapter;

import cn.welravia.android.sipipc.async.AddIpcTask;
import cn.welravia.android.sipipc.secure.PasswordDialog;

class DeleteConfirmListener implements PasswordDialog.PasswordListener {

	final IpcListAdapter.IpcItemBinder.ItemClickListener clickListener;

	DeleteConfirmListener(IpcListAdapter.IpcItemBinder.ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onConfirmed() {
		// The context and the device id are both reached through the click listener's binder, so
		// the task acts on the row that opened the dialog.
		AddIpcTask ipcTask = new AddIpcTask(clickListener.binder.adapter.context, new DeleteResultCallback(this),
				true, clickListener.binder.device.getIpcId());
		ipcTask.execute();
	}

}
