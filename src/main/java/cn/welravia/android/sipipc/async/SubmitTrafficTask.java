/*
 * Reports upload and download byte counts to SipIpcClient.reportFlowRate under the device token
 * from SettingActivity, on a worker thread. It passes the combined outcome to a
 * SubmitTrafficCallback on the UI thread. The constructor fixes showDialog to false, so the dialog
 * is built but neither shown nor dismissed. A cancelled task still gives no callback.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.Log;

public class SubmitTrafficTask extends AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private SubmitTrafficCallback callback;
	private Boolean showDialog;

	private long upBytes;
	private long downBytes;

	public SubmitTrafficTask(Context c, SubmitTrafficCallback callback, long upBytes, long downBytes) {
		Log.d("SubmitTraffic()");

		this.context = c;
		this.callback = callback;
		this.showDialog = false;
		this.upBytes = upBytes;
		this.downBytes = downBytes;
	}

	protected void onPreExecute() {
		super .onPreExecute();
		Log.d("SubmitTraffic() onPreExecute");

		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new SubmitTrafficCancelListener(
				this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("通讯中...");
		if( showDialog ) {
			progressDialog.show();
		}
	}

	@Override
	// 后台线程
	protected Boolean doInBackground(String... arg0) {
		Log.d("SubmitTraffic() doInBackground");

		String token = SettingActivity.getDeviceToken(context);
		Boolean result = true;
		// A null or empty token fails at once, without any report call.
		if (token == null || token.equals("")) {
			Log.v("MessagePushManager.DeviceTocken == null");
			result = false;
		} else {
			// Upload is sent as type "1" and download as "2", each only when its count is
			// positive, and download is skipped if upload failed. For example, up 0 and down 500
			// makes one call, up 100 that fails returns false with no download call, and both at
			// zero return true.
			if( upBytes > 0 ) {
				result = SipIpcClient.reportFlowRate( token, "1", upBytes );
			}
			if( downBytes > 0 && result ) {
				result = SipIpcClient.reportFlowRate( token, "2", downBytes );
			}
		}
		return result;
	}

	@Override
	// UI 线程
	protected void onPostExecute(Boolean response) {
		onResult(response);
	}

	// 响应结果
	protected void onResult(Boolean result) {
		if( showDialog ) {
			progressDialog.dismiss();
		}
		if( callback != null ) {
			callback.onResult( result );
		}
	}

	public interface SubmitTrafficCallback {

		void onResult( Boolean success );

	}

}
