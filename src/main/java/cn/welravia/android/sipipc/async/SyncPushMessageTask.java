/*
 * Fetches PushSettings from SipIpcClient.getPushSettings on a worker thread. It passes them to a
 * SyncPushMessageCallback on the UI thread, or calls onFailure when the result is null. The
 * settings cross threads in a field that doInBackground writes and onResult reads after AsyncTask
 * publishes completion. The progress dialog appears only when showDialog is true, and cancelling
 * it cancels the task so neither callback runs.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.pushmessage.PushSettings;

public class SyncPushMessageTask extends
		AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private SyncPushMessageCallback callback;
	private Boolean showDialog;

	private PushSettings result;

	public SyncPushMessageTask(Context c, SyncPushMessageCallback callback, Boolean showDialog) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog
				.setOnCancelListener(new SyncPushMessageCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("数据同步中...");
		if( showDialog ) {
			progressDialog.show();
		}
	}

	@Override
	// 后台线程
	protected Boolean doInBackground(String... arg0) {
		this.result = SipIpcClient.getPushSettings();
		// Only null is failure; whatever non-null PushSettings the client returns goes to
		// onSuccess unchanged.
		return result != null;
	}

	// 响应结果
	protected void onResult(Boolean succ) {
		if (showDialog) {
			progressDialog.dismiss();
		}
		if (callback != null) {
			if (succ) {
				callback.onSuccess(this.result);
			} else {
				callback.onFailure();
			}
		}
	}

	public interface SyncPushMessageCallback {

		void onSuccess(PushSettings result);

		void onFailure();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult( result );
	}
	
}
