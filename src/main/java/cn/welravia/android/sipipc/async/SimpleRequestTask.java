/*
 * Calls SipIpcClient.registerDeviceToken off the UI thread and passes the Boolean result to an
 * optional SimpleCallback. The constructor always sets showProgress to false, so the dialog built
 * in onPreExecute is neither shown nor dismissed. The callback still runs on the UI thread via
 * onPostExecute.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import java.util.Arrays;

public class SimpleRequestTask extends AsyncTask {
	private Context context = null;
	private SimpleCallback callback = null;
	private ProgressDialog progressDialog = null;
	private Boolean showProgress = false;
	private String number = null;

	public SimpleRequestTask(Context context, SimpleCallback callback, String number) {
		this.context = context;
		this.callback = callback;
		this.showProgress = false;
		this.number = number;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setOnCancelListener(new SimpleRequestCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕之外的地方是否关闭dialog,默认为true,就是可以关闭
		progressDialog.setMessage("通讯中...");
		if (showProgress) {
			progressDialog.show();
		}
	}

	protected Boolean request(String... params) {
		// The number given at construction is the only argument; execute arguments are copied but
		// ignored.
		return SipIpcClient.registerDeviceToken(this.number);
	}

	protected void deliverResult(Boolean result) {
		if (showProgress) {
			this.progressDialog.dismiss();
		}

		if (this.callback != null) {
			this.callback.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.request(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((Boolean) result);
	}

	public interface SimpleCallback {

		public void onResult(Boolean result);
	}
}
