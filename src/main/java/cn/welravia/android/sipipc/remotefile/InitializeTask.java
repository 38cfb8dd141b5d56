/*
 * Loads remote file counts off the UI thread behind a cancelable progress dialog. onPreExecute
 * shows the dialog, doInBackground delegates to the loader's loadRemoteFileCount, and
 * onPostExecute dismisses the dialog and hands the Boolean to the optional callback. The execute
 * arguments are ignored.
 */
package cn.welravia.android.sipipc.remotefile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 初始化 异步任务工作类
 */
public class InitializeTask extends AsyncTask<String, Integer, Boolean> {

	public interface InitializeResultCallback {
		public void onResult(boolean result);
	}

	private Context context;
	private RemoteFileCountLoader loader;
	private InitializeResultCallback callback = null;
	private ProgressDialog progressDialog;

	public InitializeTask(Context context, RemoteFileCountLoader loader) {
		this.context = context;
		this.loader = loader;
		progressDialog = new ProgressDialog(this.context);
	}

	public void setCallback(InitializeResultCallback callback) {
		this.callback = callback;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Only the back key can cancel, because touches outside the dialog are ignored. Cancelling
		// interrupts the worker and, as AsyncTask skips onPostExecute then, the callback gets no
		// result.
		progressDialog.setOnCancelListener(new InitializeCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("初始化中...");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return initialize(params);
	}

	protected Boolean initialize(String... params) {
		return loader.loadRemoteFileCount();
	}

	protected void onPostExecute(Boolean result) {
		onInitialized(result);
	}

	protected void onInitialized(Boolean result) {
		this.progressDialog.dismiss();
		if (callback != null) {
			callback.onResult(result);
		}
	}

}
