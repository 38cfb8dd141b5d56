/*
 * Fetches a list of IpcDetail via SipIpcClient.getLevelList on a worker thread. It delivers the
 * list to a LoadPrivateIpcListCallback through onSucc, or calls onFail when the list is null. Both
 * callback methods run on the UI thread from onPostExecute. Cancelling the progress dialog cancels
 * the task and skips them.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.model.IpcDetail;

import java.util.List;

public class LoadPrivateIpcListTask extends
		AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private LoadPrivateIpcListCallback callback;
	private Boolean showDialog;

	private List<IpcDetail> list;

	public LoadPrivateIpcListTask(Context c, LoadPrivateIpcListCallback callback,
			Boolean showDialog) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
	}

	protected void onPreExecute() {
		super .onPreExecute();

		// Unlike the other tasks here, the dialog is created only when showDialog is true, so
		// progressDialog stays null otherwise; onResult guards dismiss with the same flag.
		if( showDialog ) {
			progressDialog = new ProgressDialog(context);
			progressDialog
					.setOnCancelListener(new LoadPrivateIpcListCancelListener(this));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("数据获取中...");
			progressDialog.show();
		}
	}

	@Override
	// 后台线程
	protected Boolean doInBackground(String... arg0) {
		this.list = SipIpcClient.getLevelList();
		return list != null;
	}

	// 响应结果
	protected void onResult(Boolean succ) {
		if (showDialog) {
			progressDialog.dismiss();
		}
		if (callback != null) {
			if (succ) {
				callback.onSucc(this.list);
			} else {
				callback.onFail();
			}
		}
	}

	public interface LoadPrivateIpcListCallback {

		void onSucc(List<IpcDetail> list);

		void onFail();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult( result );
	}
	
}
