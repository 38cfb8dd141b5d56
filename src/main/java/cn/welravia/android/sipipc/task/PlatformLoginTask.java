/*
 * Logs in to the platform on a background thread and hands the outcome to an optional callback on
 * the UI thread. doInBackground pushes the stored credentials into SipIpcClient and keeps the
 * login reply in the shared MyApplication.mImsInfo. Only when that reply reports success does it
 * refresh the private and public IPC lists before returning true.
 */
package cn.welravia.android.sipipc.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.MyCallback;

/**
 * 平台登陆任务
 */
public class PlatformLoginTask extends AsyncTask<String, String, Boolean> {
	private Context context;
	private String username;
	private String password;
	private boolean savePassword;
	private boolean autoLogin;
	/**
	 * Optional; if none is set, the result is dropped.
	 */
	private MyCallback callback;
	
	/**
	 * setAccount must be called before execute. doInBackground reads these fields and ignores
	 * its params.
	 */
	public PlatformLoginTask(Context context) {
		this.context = context;
	}

	/**
	 * 设置登录参数
	 * @param username
	 * @param password
	 * @param savePassword
	 * @param autoLogin
	 */
	public void setAccount(String username, String password,
			boolean savePassword, boolean autoLogin) {
		this.username = username;
		this.password = password;
		this.savePassword = savePassword;
		this.autoLogin = autoLogin;
	}

	/**
	 * 设置登录回调接口
	 * @param callback
	 */
	public void setCallback(MyCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// **************************************
		// 设置登录参数并登陆
		// **************************************
		SipIpcClient.setCredentials(username, password, savePassword, autoLogin);
		Log.w("LoginAsServer", "FFCS AS LOGIN START");
		
		// Stored even when login fails, so other code reading mImsInfo sees the latest attempt.
		MyApplication.mImsInfo = SipIpcClient.login();

		Boolean isOK;
		if (!MyApplication.mImsInfo.result) {
			isOK = false;
		} else {
			// 获取IPC列表
			MyApplication.updatePrivateIpcList(context);// 私网
			MyApplication.updatePublicIpcList();// 公网
			isOK = true;
		}
		return isOK;
	}
	
	@Override
	protected void onPostExecute(Boolean isOK) {
		notifyLoginResult(isOK);
	}

	/**
	 * 通知登录结果
	 * @param isOK
	 */
	protected void notifyLoginResult(Boolean isOK) {
		if(callback != null)
			callback.onResult(isOK);
	}
}
