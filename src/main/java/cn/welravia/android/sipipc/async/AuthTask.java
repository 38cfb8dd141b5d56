/*
 * Calls SipIpcClient.addIpc with user, pass and token on a worker thread. It then hands the
 * returned ip and port to an AuthCallback on the UI thread, or calls onFailure. doInBackground
 * stores the pair in fields that onResult reads after AsyncTask publishes the result. A progress
 * dialog appears when showDialog is true, and cancelling it cancels the task so no callback fires.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;

public class AuthTask extends AsyncTask<String, Object, Boolean> {

	private ProgressDialog progressDialog;
	private Context context;
	private AuthCallback callback;
	private Boolean showDialog;

	private String user;
	private String pass;
	private String token;
	
	private String ip;
	private String port;

	public AuthTask(Context c, AuthCallback callback,
			Boolean showDialog, String user, String pass, String token) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;
		
		this.user = user;
		this.pass = pass;
		this.token = token;
	}

	protected void onPreExecute() {
		super .onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new AuthCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("处理中...");
		if( showDialog ) {
			progressDialog.show();
		}
	}

	@Override
	// 后台线程
	protected Boolean doInBackground(String... arg0) {
		Boolean result = false;
		String[] ret = SipIpcClient.addIpc(user, pass, token);
		// A null array means failure; otherwise elements 0 and 1 are taken as ip and port, so the
		// array must hold at least two entries.
		if( ret != null ) {
			ip = ret[0];
			port = ret[1];
			result = true;
		}
		return result;
	}

	// 响应结果
	protected void onResult(Boolean result) {
		if( showDialog ) {
			progressDialog.dismiss();
		}
		if( callback != null ) {
			if( result ) {
				callback.onSuccess( ip, port );
			} else {
				callback.onFailure();
			}
		}
	}

	public interface AuthCallback {

		void onSuccess( String ip, String port );
		void onFailure();

	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult( result );
	}
}
