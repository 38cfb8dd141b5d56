/*
 * Saves the given IpcInfo list through SipIpcClient.setPublicIpcs off the UI thread, then
 * refreshes the application's cached private and public IPC lists. A cancellable progress dialog
 * covers the work and is dismissed before the optional SaveIpcCallback receives the Boolean
 * result. Execute arguments are copied into a String array but not read.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;

import java.util.Arrays;
import java.util.List;

public class SaveIpcListTask extends AsyncTask {
	private Context context = null;
	private SaveIpcCallback callback = null;
	private ProgressDialog progressDialog = null;
	private List<IpcInfo> ipcList = null;

	public SaveIpcListTask(Context context, List<IpcInfo> ipcList, SaveIpcCallback callback) {
		this.context = context;
		this.callback = callback;
		this.ipcList = ipcList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setOnCancelListener(new SaveIpcListCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);//设置点击屏幕之外的地方是否关闭dialog,默认为true,就是可以关闭
		progressDialog.setMessage("设置保存中...");
		progressDialog.show();
	}

	protected Boolean saveIpcList(String... params) {
		Boolean result = true;
		// Both cached lists are refreshed only after setPublicIpcs reports success, and still in
		// the background; a false result leaves them untouched here.
		if (!SipIpcClient.setPublicIpcs(ipcList)) {
			result = false;
		} else {
			MyApplication.updatePrivateIpcList(this.context);
			MyApplication.updatePublicIpcList();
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
		this.progressDialog.dismiss();
		if (this.callback != null) {
			this.callback.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.saveIpcList(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((Boolean) result);
	}

	public interface SaveIpcCallback {

		public void onResult(boolean result);
	}
}
