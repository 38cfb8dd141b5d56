/*
 * Runs one charge request off the main thread. onPreExecute builds a cancellable progress dialog.
 * doInBackground calls SipIpcClient.setIpcLevel with the phone number and password given to the
 * constructor. onPostExecute routes the outcome to the ChargeCallback, and a non-null server reply
 * counts as success and is passed on to onSuccess.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;

public class ChargeTask extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog progressDialog;

	private Context context;

	private String phoneNumber;
	private String password;

	private Boolean showProgress;
	private String result;

	private ChargeCallback callback;

	public interface ChargeCallback {
		public void onSuccess(String result);

		public void onFailure();
	}

	public ChargeTask(Context context, ChargeCallback callback,
			String phoneNumber, String password) {

		this.context = context;
		this.callback = callback;
		// showProgress starts false and nothing here sets it, so the dialog is built but neither
		// shown nor dismissed.
		this.showProgress = false;
		this.phoneNumber = phoneNumber;
		this.password = password;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		// Cancelling the dialog cancels the task; AsyncTask then skips onPostExecute, so the
		// callback hears neither success nor failure.
		progressDialog.setOnCancelListener(new ChargeCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("充值中...");
		if (showProgress) {
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return charge(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onChargeResult(result);
	}

	protected Boolean charge(String... params) {

		result = SipIpcClient.setIpcLevel(phoneNumber, password);
		return result != null;
	}

	protected void onChargeResult(Boolean result) {

		if (showProgress) {
			progressDialog.dismiss();
		}
		if (callback != null) {
			if (result) {
				callback.onSuccess(this.result);
			} else {
				callback.onFailure();
			}
		}
	}

}
