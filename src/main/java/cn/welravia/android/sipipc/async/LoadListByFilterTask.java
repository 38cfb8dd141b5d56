/*
 * Fetches a list of LoginCredential via SipIpcClient.getDynamicUrls with a filter string on a
 * worker thread. It passes the list to a LoadListByFilterCallback on the UI thread, or calls
 * onFailure when the list is null. The filter defaults to empty and must be set with setFilter
 * before execute, because doInBackground reads it once. A progress dialog appears when showDialog
 * is true, and cancelling it cancels the task and suppresses the callback.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.model.LoginCredential;

import java.util.List;

public class LoadListByFilterTask extends
		AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private LoadListByFilterCallback callback;
	private Boolean showDialog;
	private String filter = "";

	private List<LoginCredential> list;

	public LoadListByFilterTask(Context c, LoadListByFilterCallback callback,
			Boolean showDialog) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
	}

	protected void onPreExecute() {
		super .onPreExecute();
		
		progressDialog = new ProgressDialog(context);
		progressDialog
				.setOnCancelListener(new LoadListByFilterCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("处理中...");
		if( showDialog ) {
			progressDialog.show();
		}
	}

	@Override
	// 后台线程
	protected Boolean doInBackground(String... arg0) {
		this.list = SipIpcClient.getDynamicUrls(getFilter());
		// Only null counts as failure; an empty list still goes to onSuccess.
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

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public interface LoadListByFilterCallback {

		void onSuccess( List<LoginCredential> list );

		void onFailure();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult( result );
	}
	
}
