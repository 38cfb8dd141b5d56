/*
 * Requests a password-reset service code off the UI thread behind a cancellable progress dialog.
 * doInBackground ignores its params and calls SipIpcClient.requestPasswordReset. A non-null reply
 * is shown in a toast and passed to the caller's handler as message what 0; otherwise the client's
 * last error is toasted.
 */
package cn.welravia.android.sipipc.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.welravia.android.sipipc.SipIpcClient;

public class RequestServiceCodeTask extends AsyncTask<String, String, Boolean> {
	private Context context;
	private Handler handler;
	private ProgressDialog progressDialog;

	/**
	 * Written on the worker thread and read in onPostExecute on the UI thread once the task has
	 * completed.
	 */
	private String serviceCode;

	public RequestServiceCodeTask(Context context, Handler handler,
			ProgressDialog processDialog) {
		this.context = context;
		this.handler = handler;
		this.progressDialog = processDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog
				.setOnCancelListener(new RequestServiceCodeCancelListener(
						RequestServiceCodeTask.this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在申请随机服务码...");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		serviceCode = SipIpcClient.requestPasswordReset();
		if (serviceCode != null) {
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
		showServiceCodeResult(result);
	}

	protected void showServiceCodeResult(Boolean isOk) {
		progressDialog.dismiss();

		if (isOk) {
			Toast.makeText(context,
					"验证码已发送到您尾号为" + serviceCode + "的手机上，请注意查收。", Toast.LENGTH_LONG)
					.show();
			
			// 已发随机服务码
			Message msg = handler.obtainMessage(0);
			// What 0 marks this reply to the handler; ResetPasswordTask sends 1, so a handler
			// shared by both can tell them apart.
			msg.obj = serviceCode; 
			handler.sendMessage(msg);
		} else {
			// **************************************
			// 失败:弹出信息
			// **************************************
			Toast.makeText(context,
					"申请随机服务码失败!\n(" + SipIpcClient.getLastError() + ")",
					Toast.LENGTH_SHORT).show();
		}
	}
}
