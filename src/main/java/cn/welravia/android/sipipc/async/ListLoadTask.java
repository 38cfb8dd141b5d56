/*
 * An AsyncTask that fetches the sub-account list off the UI thread and hands it to an optional
 * callback on the UI thread. onPreExecute always builds a cancelable progress dialog but shows it
 * only when showDialog is true. Cancelling the dialog cancels the task, and a cancelled AsyncTask
 * skips onPostExecute, so neither callback fires.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.model.KeyValue;

import java.util.List;

/**
 * Loads the account's sub-accounts (SUB_ACCOUNT_QUERY). Only a null list means failure.
 */
public class ListLoadTask extends AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private ListCallback callback;
	private Boolean showDialog;

	private List<KeyValue> list;

	public ListLoadTask(Context c, ListCallback callback, Boolean showDialog) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("数据获取中...");
		// showDialog is a Boolean object, so a null value throws on unboxing here and again in
		// onPostExecute.
		if (showDialog) {
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		this.list = SipIpcClient.getSubAccountList();
		// An empty list counts as success; only null is treated as failure.
		return list != null;
	}

	@Override
	protected void onPostExecute(Boolean succ) {
		if (showDialog) {
			progressDialog.dismiss();
		}
		if (callback != null) {
			if (succ) {
				callback.onSuccess(this.list);
			} else {
				callback.onFailure();
			}
		}
	}

	public interface ListCallback {

		void onSuccess(List<KeyValue> list);

		void onFailure();
	}
}
