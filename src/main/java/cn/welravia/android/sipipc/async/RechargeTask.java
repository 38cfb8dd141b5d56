/*
 * Sends a recharge request for number off the main thread. onPreExecute prepares a cancellable
 * dialog, and doInBackground calls SipIpcClient.recharge. onPostExecute dismisses the dialog, then
 * passes the reply to onSuccess, or calls onFailure when the reply is null.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;

public class RechargeTask extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog progressDialog;

	private Context context;
	private String number;

	private Boolean showProgress;
	private String result;

	private RechargeCallback callback;

	public interface RechargeCallback {
		public void onSuccess(String result);

		public void onFailure();
	}

	public RechargeTask(Context context, RechargeCallback callback,
			Boolean showProgress, String number) {

		this.context = context;
		this.callback = callback;
		this.showProgress = showProgress;
		this.number = number;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new TaskCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("充值中...");
		if (showProgress) {
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return recharge(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onRechargeResult(result);
	}

	protected Boolean recharge(String... params) {

		result = SipIpcClient.recharge(number);
		// Any non-null reply, even an empty string, counts as success.
		return result != null;
	}

	protected void onRechargeResult(Boolean result) {

		// Reads the same showProgress flag as onPreExecute, so show and dismiss stay paired.
		if (showProgress) {
			progressDialog.dismiss();
		}
		// onSuccess receives the raw reply stored in the result field, not the Boolean.
		if (callback != null) {
			if (result) {
				callback.onSuccess(this.result);
			} else {
				callback.onFailure();
			}
		}
	}

}
