/*
 * An AsyncTask that fetches this device's traffic counts between startDay and endDay and reports
 * them to an optional callback. The device token is read from SettingActivity.getDeviceToken on
 * the background thread. A null result from SipIpcClient.getTrafficCounts becomes onFailure. The
 * dialog and cancel handling match ListLoadTask: a cancelled task skips onPostExecute, so no
 * callback runs.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.secure.TrafficCounts;

/**
 * Fetches this device's traffic counts (GET_RATE_FLOW) from startDay to endDay; a null endDay
 * leaves the end open.
 */
public class SyncTask extends AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private SyncCallback callback;
	private Boolean showDialog;
	private String startDay;
	private String endDay;

	private TrafficCounts counts;

	public SyncTask(Context c, SyncCallback callback, Boolean showDialog,
			String startDay, String endDay) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
		this.startDay = startDay;
		this.endDay = endDay;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("数据获取中...");
		if (showDialog) {
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		// The token is read when the task runs, not when it is built, so a token saved after
		// construction is still used.
		this.counts = SipIpcClient.getTrafficCounts(
				SettingActivity.getDeviceToken(context), startDay, endDay);
		return counts != null;
	}

	@Override
	protected void onPostExecute(Boolean succ) {
		// The dialog is dismissed only when it was shown; with showDialog false the unshown dialog
		// is left as it is.
		if (showDialog) {
			progressDialog.dismiss();
		}
		if (callback != null) {
			if (succ) {
				callback.onSuccess(this.counts);
			} else {
				callback.onFailure();
			}
		}
	}

	public interface SyncCallback {

		void onSuccess(TrafficCounts counts);

		void onFailure();
	}
}
