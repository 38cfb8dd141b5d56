/*
 * Saves a PushSettings object through SipIpcClient.savePushSettings off the UI thread, behind a
 * cancellable progress dialog. deliverResult dismisses the dialog and turns the Boolean into
 * onSuccess or onFailure on the optional callback. A cancelled task reaches neither callback.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.pushmessage.PushSettings;
import java.util.Arrays;

public class SyncDataTask extends AsyncTask {

	private Context context = null;
	private SyncDataCallback callback = null;
	private ProgressDialog progressDialog = null;
	private PushSettings data = null;

	public SyncDataTask(Context context, SyncDataCallback callback, PushSettings data) {
		this.context = context;
		this.callback = callback;
		this.data = data;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setOnCancelListener(new SyncDataCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕之外的地方是否关闭dialog,默认为true,就是可以关闭
		progressDialog.setMessage("数据同步中...");
		progressDialog.show();
	}

	protected Boolean syncData(String... params) {
		// data is fixed at construction; execute arguments are copied but unused.
		return SipIpcClient.savePushSettings(this.data);
	}

	protected void deliverResult(Boolean result) {
		this.progressDialog.dismiss();
		if (this.callback != null) {
			// With no callback, the result is dropped once the dialog has closed.
			if (result) {
				this.callback.onSuccess();
			} else {
				this.callback.onFailure();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.syncData(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((Boolean) result);
	}

	public interface SyncDataCallback {

		public void onSuccess();

		public void onFailure();
	}
}
