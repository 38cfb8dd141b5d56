/*
 * Fetches a page of IpcInfo from SipIpcClient.getPublicIpcList on a worker thread, using the
 * offset and count given at construction. It delivers the page to a LoadListByRangeCallback on the
 * UI thread. The list is kept in a field between doInBackground and onResult, and a null list
 * becomes onFailure. The progress dialog appears only when showDialog is true, and cancelling it
 * cancels the task so no callback runs.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.List;

public class LoadListByRangeTask extends
		AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private LoadListByRangeCallback callback;
	private Boolean showDialog;

	/**
	 * Both values are passed to getPublicIpcList exactly as given, for example offset 20 and count
	 * 10; that call decides what they select.
	 */
	private int offset;
	private int count;

	private List<IpcInfo> list;

	public LoadListByRangeTask(Context c, LoadListByRangeCallback callback,
			Boolean showDialog, int offset, int count) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
		this.offset = offset;
		this.count = count;
	}

	protected void onPreExecute() {
		super .onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog
				.setOnCancelListener(new LoadListByRangeCancelListener(this));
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
		this.list = SipIpcClient.getPublicIpcList(offset, count);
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

	public interface LoadListByRangeCallback {

		void onSuccess(List<IpcInfo> list);

		void onFailure();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult( result );
	}
	
}
