/*
 * Fetches a list of SipAccountInfo through SipIpcClient.getCardList on a worker thread. It hands
 * the list to a LoadPublicIpcListCallback on the UI thread, or calls onFailure if the list is
 * null. The list crosses threads in a field that doInBackground writes and onResult reads after
 * AsyncTask publishes the result. A progress dialog appears when showDialog is true, and
 * cancelling it cancels the task so neither callback runs.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.model.SipAccountInfo;

import java.util.List;

public class LoadPublicIpcListTask extends
		AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private LoadPublicIpcListCallback callback;
	private Boolean showDialog;

	private List<SipAccountInfo> list;

	public LoadPublicIpcListTask(Context c, LoadPublicIpcListCallback callback,
			Boolean showDialog) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
	}

	protected void onPreExecute() {
		super .onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog
				.setOnCancelListener(new LoadPublicIpcListCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("数据获取中...");
		if( showDialog ) {
			progressDialog.show();
		}
	}

	@Override
	// 后台线程
	protected Boolean doInBackground(String... arg0) {
		this.list = SipIpcClient.getCardList();
		// An empty list still counts as success; only null reaches onFailure.
		return list != null;
	}

	// 响应结果
	protected void onResult(Boolean succ) {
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

	public interface LoadPublicIpcListCallback {

		void onSuccess(List<SipAccountInfo> list);

		void onFailure();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult( result );
	}
	
}
