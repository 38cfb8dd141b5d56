/*
 * Passes the first execute argument to SipIpcClient.restartIpc off the UI thread, behind a
 * cancellable progress dialog. Once the background step returns, the dialog is dismissed and the
 * optional RestartCallback receives the Boolean result.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import java.util.Arrays;

public class RestartTask extends AsyncTask {
	private Context context = null;
	private RestartCallback callback = null;
	private ProgressDialog progressDialog = null;

	public RestartTask(Context context, RestartCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setOnCancelListener(new RestartCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕之外的地方是否关闭dialog,默认为true,就是可以关闭
		progressDialog.setMessage("发起重启...");
		progressDialog.show();
	}

	protected Boolean restart(String... params) {
		// params[0] is the only input, so execute must pass at least one String; otherwise an
		// ArrayIndexOutOfBoundsException ends the background step.
		if (!SipIpcClient.restartIpc(params[0])) {
			return false;
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Expects the progress values as a String array; the first element replaces the dialog
		// text.
		this.updateMessage((String[]) values);
	}

	protected void updateMessage(String... params) {
		super.onProgressUpdate(params);
		progressDialog.setMessage(params[0]);
	}

	protected void deliverResult(Boolean result) {
		this.progressDialog.dismiss();
		if (this.callback != null) {
			this.callback.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.restart(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((Boolean) result);
	}

	public interface RestartCallback {

		public void onResult(boolean restarted);
	}
}
