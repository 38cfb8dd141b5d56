/*
 * Calls SipIpcClient.addSubAccount with account and secret on a worker thread and reports a
 * boolean to a BindSubAccountCallback on the UI thread. On success the sub-account list is
 * refreshed in the same background step, before onPostExecute runs. The progress dialog appears
 * only when showDialog is true. Cancelling it cancels the task, so the callback is skipped.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.MyApplication;

public class BindSubAccountTask extends AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private BindSubAccountCallback callback;
	private Boolean showDialog;

	private String account;
	private String secret;
	
	public BindSubAccountTask(Context c, BindSubAccountCallback callback,
			Boolean showDialog, String account, String secret) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
		
		this.account = account;
		this.secret = secret;
	}

	protected void onPreExecute() {
		super .onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new BindSubAccountCancelListener(this));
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
		Boolean result = false;
		// Only a true reply triggers updateSubAccountList; a false reply returns false without
		// calling it.
		if( SipIpcClient.addSubAccount(account, secret) ) {
			result = true;
			MyApplication.updateSubAccountList( context );
		}
		return result;
	}

	// 响应结果
	protected void onResult(Boolean result) {
		if( showDialog ) {
			progressDialog.dismiss();
		}
		if( callback != null ) {
			callback.onResult( result );
		}
	}

	public interface BindSubAccountCallback {
		void onResult( boolean success );
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult( result );
	}
	
}
