/*
 * Resets an account password off the UI thread behind a cancellable progress dialog. Run it with
 * execute(account, newPassword). doInBackground calls SipIpcClient.resetPassword and treats any
 * non-null reply as success. On success the new password goes to the caller's handler as message
 * what 1; on failure the client's last error is toasted, and the dialog is dismissed in both
 * cases.
 */
package cn.welravia.android.sipipc.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welravia.android.sipipc.SipIpcClient;

public class ResetPasswordTask extends AsyncTask<String, String, Boolean> {
	private Context context;
	private Handler handler;
	private ProgressDialog progressDialog;
	
	private String account;
	private String newPassword;
	private String result;
	
	public ResetPasswordTask(Context context, Handler handler, ProgressDialog processDialog) {
		this.context = context;
		this.handler = handler;
		this.progressDialog = processDialog;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		progressDialog.setOnCancelListener(new ResetPasswordCancelListener(
				ResetPasswordTask.this));
		// The back key cancels through the listener. A cancelled task skips onPostExecute, so
		// neither a toast nor a handler message is sent.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在重置密码...");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Two params are required, in order: the account, then the new password.
		account = params[0];
		newPassword = params[1];
		
		// **************************************
		// 重置密码
		// **************************************
		result = SipIpcClient.resetPassword(account, newPassword);
		if(result != null) {
			return true;
		} else {
			return false;
		}
	}	

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		progressDialog.setMessage(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResetResult(result);
	}

	protected void showResetResult(Boolean isOK) {
		progressDialog.dismiss();
		if (isOK) {
			Toast.makeText(context, "密码重置成功!", Toast.LENGTH_SHORT).show();
			
			// 通知重置密码成功
			Message msg = handler.obtainMessage(1);
			// newPassword was set on the worker thread and is read here after the task completes.
			msg.obj = newPassword; 
			handler.sendMessage(msg);
		} else {
			// **************************************
			// 失败:弹出信息
			// **************************************
			Toast.makeText(context,
					"密码重置失败!\n(" + SipIpcClient.getLastError() + ")",
					Toast.LENGTH_SHORT).show();
		}
	}
}
