/*
 * Calls SipIpcClient.uploadViewLog with the self URI and IPC id given to the constructor, on a
 * background thread, and only logs whether it succeeded. Execute params are ignored, and nothing
 * is reported back to the caller.
 */
package cn.welravia.android.sipipc.task;

import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.Log;

public class SendIpcViewLogTask extends AsyncTask<String, String, Boolean> {
	private String selfUri;
	private String ipcId;

	public SendIpcViewLogTask(String selfUri, String ipcId) {
		this.selfUri = selfUri;
		this.ipcId = ipcId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return sendLog();
	}

	@Override
	protected void onPostExecute(Boolean isOk) {
		showLogResult(isOk);
	}

	protected Boolean sendLog() {
		return SipIpcClient.uploadViewLog(selfUri, ipcId);
	}
	
	protected void showLogResult(Boolean isOk) {
		if (isOk) {
			Log.i("SendIpcViewLog", "SendIpcViewLog SUCC");
		} else {
			Log.e("SendIpcViewLog", "SendIpcViewLog FAIL");
		}
	}
}
