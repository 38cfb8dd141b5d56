/*
 * Sends one sub-account change through SipIpcClient.modifySubAccount off the UI thread and, on
 * success, refreshes the application's sub-account list before reporting. The progress dialog is
 * always built, but it is shown and dismissed only when showProgress is true. The optional
 * SubAccountCallback receives the Boolean through onComplete on the UI thread.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.MyApplication;
import java.util.Arrays;

public class SubAccountTask extends AsyncTask {
	private Context context = null;
	private SubAccountCallback callback = null;
	private ProgressDialog progressDialog = null;
	private Boolean showProgress = false;
	private String userName = "";
	private String password = "";

	public SubAccountTask(Context context, SubAccountCallback callback, Boolean showProgress, String userName, String password) {
		this.context = context;
		this.callback = callback;
		this.showProgress = showProgress;
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setOnCancelListener(new SubAccountCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕之外的地方是否关闭dialog,默认为true,就是可以关闭
		progressDialog.setMessage("处理中...");
		if (showProgress) {
			progressDialog.show();
		}
	}

	protected Boolean syncAccounts(String... params) {
		Boolean result = true;

		// The list refresh runs in the background step and only after a successful change, so
		// onComplete(true) comes after updateSubAccountList has returned.
		if (!SipIpcClient.modifySubAccount(userName, password)) {
			result = false;
		} else {
			MyApplication.updateSubAccountList(this.context);
		}

		return result;
	}

	protected void deliverResult(Boolean result) {
		// Mirrors onPreExecute: the dialog is dismissed only when it was shown.
		if (showProgress) {
			this.progressDialog.dismiss();
		}

		if (this.callback != null) {
			this.callback.onComplete(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.syncAccounts(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((Boolean) result);
	}

	public interface SubAccountCallback {

		public void onComplete(boolean result);
	}
}
