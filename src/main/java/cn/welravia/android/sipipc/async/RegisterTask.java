/*
 * Calls SipIpcClient.openAccount with phone, code, password, nickname and email on a worker thread
 * and reports to a RegisterCallback on the UI thread. The constructor derives codeRequired from
 * whether a code was given. That flag picks the dialog message and is passed back with both
 * outcomes, so the caller can tell a call made without a code from one made with a code. A
 * non-null String array from openAccount counts as success and is handed to onSuccess.
 */
package cn.welravia.android.sipipc.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;

public class RegisterTask extends AsyncTask<String, Object, Boolean> {

	private Context context;
	private RegisterCallback callback;
	private Boolean showDialog;
	private Boolean codeRequired = true;

	private ProgressDialog progressDialog;

	private String phone;
	private String code;
	private String password;
	private String nickname;
	private String email;

	private String[] result;

	public RegisterTask(Context c, RegisterCallback callback,
			Boolean showDialog, String phone, String code, String password,
			String nickname, String email) {
		this.context = c;
		this.callback = callback;
		this.showDialog = showDialog;

		this.phone = phone;
		this.code = code;
		this.password = password;
		this.nickname = nickname;
		this.email = email;
		
		// A null or empty code sets codeRequired to false; any other value, even whitespace, keeps
		// the default true.
		if( this.code == null || this.code.equals("") ) {
			this.codeRequired = false;
		}
	}

	protected void onPreExecute() {
		super .onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setOnCancelListener(new RegisterCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		if( !codeRequired ) {
			progressDialog.setMessage("验证码获取中...");
		} else {
			progressDialog.setMessage("用户注册中...");
		}
		
		if( showDialog ) {
			progressDialog.show();
		}
	}

	@Override
	// 后台线程
	protected Boolean doInBackground(String... arg0) {
		result = SipIpcClient.openAccount(phone, code, password,
				nickname, email);
		return result != null;
	}

	// 响应结果
	protected void onResult(Boolean result) {
		if( showDialog ) {
			progressDialog.dismiss();
		}
		if( callback != null ) {
			// Here result is the Boolean parameter, while this.result is the String array from
			// openAccount that onSuccess receives.
			if( result ) {
				callback.onSuccess( this.result, this.codeRequired );
			} else {
				callback.onResult( this.codeRequired );
			}
		}
	}

	public interface RegisterCallback {

		void onSuccess( String[] sig, Boolean codeRequired );

		void onResult( Boolean codeRequired );
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult( result );
	}

}
