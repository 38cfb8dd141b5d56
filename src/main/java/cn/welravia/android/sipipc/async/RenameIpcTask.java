/*
 * Calls SipIpcClient.changeIpcName with three strings passed to execute. On success it refreshes
 * both the private and the public IPC lists, then reports a boolean to a RenameIpcCallback on the
 * UI thread. There is no showDialog flag here: the progress dialog is always shown and always
 * dismissed. Cancelling it cancels the task and skips the callback.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.MyApplication;

public class RenameIpcTask extends AsyncTask<String, String, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private RenameIpcCallback callback;

	public RenameIpcTask(Context c, RenameIpcCallback callback) {
		this.context = c;
		this.callback = callback;
	}

	protected void onPreExecute() {
		super .onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new RenameIpcCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("发起改名申请中...");
		progressDialog.show();
	}

	@Override
	// 后台线程
	protected Boolean doInBackground(String... arg0) {
		Boolean result = true;
		// execute must receive at least three strings, or indexing arg0 throws
		// ArrayIndexOutOfBoundsException on the worker thread.
		if (!SipIpcClient.changeIpcName(arg0[0], arg0[1], arg0[2])) {
			result = false;
		} else {
			MyApplication.updatePrivateIpcList(context);
			MyApplication.updatePublicIpcList();
		}
		return result;
	}

	@Override
	// 更新
	protected void onProgressUpdate(String... values) {
		super .onProgressUpdate(values);

		// Replaces the dialog text with the first published value, so publishProgress needs at
		// least one string.
		progressDialog.setMessage(values[0]);
	}

	@Override
	// UI 线程
	protected void onPostExecute(Boolean response) {
		onResult(response);
	}

	// 响应结果
	protected void onResult(Boolean result) {
		progressDialog.dismiss();
		if( callback != null ) {
			callback.onResult( result );
		}
	}

	public interface RenameIpcCallback {

		void onResult( boolean success );

	}

}
