/*
 * Runs one public-conference request off the UI thread and hands its Boolean result to an optional
 * NetworkCallback on the UI thread. The byNumber flag, fixed at construction, chooses between
 * joining the conference for number and exiting the current one. Execute arguments are copied into
 * a String array but not read. A progress dialog is built in onPreExecute, with its cancel
 * listener wired to this task.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import java.util.Arrays;

public class NetworkRequestTask extends AsyncTask {
	private Context context = null;
	private NetworkCallback callback = null;
	private ProgressDialog progressDialog = null;
	private boolean byNumber = true;
	private String number = null;

	public NetworkRequestTask(Context context, NetworkCallback callback, boolean byNumber, String number) {
		this.context = context;
		this.callback = callback;
		this.byNumber = byNumber;
		this.number = number;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setOnCancelListener(new NetworkCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕之外的地方是否关闭dialog,默认为true,就是可以关闭
		progressDialog.setMessage("通讯中...");
	}

	protected Boolean request(String... params) {
		Boolean result;
		if (byNumber) {
			result = SipIpcClient.joinPublicConference(this.number);
		} else {
			result = SipIpcClient.exitPublicConference();
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Expects the progress values as a String array; the first element becomes the dialog
		// text.
		this.updateMessage((String[]) values);
	}

	protected void updateMessage(String... params) {
		super.onProgressUpdate(params);
		progressDialog.setMessage(params[0]);
	}

	protected void deliverResult(Boolean result) {
		if (this.callback != null) {
			this.callback.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Every execute argument must be a String, or Arrays.copyOf throws ArrayStoreException.
		return this.request(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((Boolean) result);
	}

	public interface NetworkCallback {

		public void onResult(boolean bangding);
	}
}
