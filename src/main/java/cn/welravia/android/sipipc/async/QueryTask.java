/*
 * Fetches a DeviceConfig for a user off the main thread and hands it to a QueryCallback.
 * onPreExecute prepares a cancellable dialog that is shown only when showProgress is true.
 * doInBackground calls SipIpcClient.getMessageConfig with the values given to the constructor.
 * onPostExecute dismisses the dialog, then calls onSuccess with the config, or onFailure when the
 * config is null.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.secure.DeviceConfig;

public class QueryTask extends AsyncTask<String, Integer, Boolean> {

	private ProgressDialog progressDialog;

	private Context context;
	private String serviceCode;
	private String token;
	private String feature;
	private String userId;

	private Boolean showProgress;

	private DeviceConfig queryResult = null;

	private QueryCallback callback;

	public interface QueryCallback {
		public void onSuccess(DeviceConfig result);

		public void onFailure();
	}

	public QueryTask(Context context, String userId, QueryCallback callback,
			Boolean showProgress, String serviceCode, String token) {
		// With this shorter constructor, token also serves as feature.
		this(context, userId, callback, showProgress, serviceCode, token, token);
	}

	/**
	 * token is the config type asked of the platform; feature names the settings kept on the
	 * phone that are read when the platform has none.
	 */
	public QueryTask(Context context, String userId, QueryCallback callback,
			Boolean showProgress, String serviceCode, String token, String feature) {

		this.context = context;
		this.callback = callback;
		this.showProgress = showProgress;
		this.serviceCode = serviceCode;
		this.token = token;
		this.feature = feature;
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		// A cancelled dialog cancels the task, so onPostExecute and the callback are skipped.
		progressDialog.setOnCancelListener(new QueryCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("数据获取中...");
		if (showProgress) {
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return queryData(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onQueryResult(result);
	}

	/**
	 * params are unused; userId, serviceCode, token and feature come from the constructor.
	 */
	protected Boolean queryData(String... params) {

		queryResult = SipIpcClient.getMessageConfig(context, userId,
				serviceCode, token, feature);

		return queryResult != null;
	}

	protected void onQueryResult(Boolean result) {

		// The dialog is dismissed only when it was shown, using the same showProgress flag as
		// onPreExecute.
		if (showProgress) {
			progressDialog.dismiss();
		}
		// With a null callback the result goes nowhere.
		if (callback != null) {
			if (result) {
				callback.onSuccess(queryResult);
			} else {
				callback.onFailure();
			}
		}
	}

}
