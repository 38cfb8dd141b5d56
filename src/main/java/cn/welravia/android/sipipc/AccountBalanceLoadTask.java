/*
 * Loads the product list on a worker thread and reports back through the activity's handler. It
 * stores the list in activity.cardList, closes the progress dialog and makes the first entry's
 * ipcId the default pendingValue. It then sends 4608 for a non-empty list, or 4609 for a null or
 * empty one.
 */
package cn.welravia.android.sipipc;

import android.app.ProgressDialog;
import android.os.Looper;
import android.os.Message;

import cn.welravia.android.sipipc.model.IpcSummary;

class AccountBalanceLoadTask implements Runnable {

	final AccountBalanceActivity activity;

	private final ProgressDialog progressDialog;

	AccountBalanceLoadTask(AccountBalanceActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		Looper.prepare();
		activity.cardList = SipIpcClient.getBestpayProductList(activity.context);

		// 解析结束后，取消ProgressDialog
		progressDialog.cancel();

		Message message = new Message();
		// The default is set before the message is sent, so the handler and the click listener
		// already see a valid pendingValue.
		if(activity.cardList != null && !activity.cardList.isEmpty()) {
			activity.pendingValue = ((IpcSummary) activity.cardList.get(0)).ipcId;
			message.what = 4608;
		} else {
			message.what = 4609;
		}
		activity.handler.sendMessage(message);
	}

}
