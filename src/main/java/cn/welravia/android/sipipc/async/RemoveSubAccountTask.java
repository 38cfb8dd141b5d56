/*
 * Calls SipIpcClient.deleteSubAccount for the id given at construction on a worker thread and
 * reports a boolean to a RemoveSubAccountCallback on the UI thread. A true reply also refreshes
 * the sub-account list inside doInBackground, so the refresh has finished before the callback
 * runs. The progress dialog appears only when showDialog is true, and cancelling it cancels the
 * task and skips the callback.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.MyApplication;

public class RemoveSubAccountTask extends AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private RemoveSubAccountCallback callback;
	private Boolean showDialog;

	private String subAccountId;
	
	public RemoveSubAccountTask(Context c, RemoveSubAccountCallback callback,
			Boolean showDialog, String subAccountId) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
		
		this.subAccountId = subAccountId;
	}

	protected void onPreExecute() {
		super .onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new RemoveSubAccountCancelListener(this));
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
		// A false reply returns false and leaves updateSubAccountList uncalled.
		if( SipIpcClient.deleteSubAccount(this.subAccountId) ) {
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

	public interface RemoveSubAccountCallback {
		void onResult( boolean success );
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult( result );
	}
	
}
