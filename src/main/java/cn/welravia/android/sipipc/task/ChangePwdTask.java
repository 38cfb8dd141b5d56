/*
 * Changes the account password off the UI thread behind a cancellable progress dialog. Run it with
 * execute(account, newPassword). onPreExecute shows the dialog, doInBackground calls
 * SipIpcClient.changePassword, and onPostExecute dismisses the dialog and reports the outcome. On
 * success, saved login info for the current user is updated to the new password and the calling
 * activity finishes.
 */
package cn.welravia.android.sipipc.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcConfigItem;

public class ChangePwdTask extends AsyncTask<String, String, Boolean> {
	private String account;
	private String newPassword;
	private String result;
	private Activity activity;
	private ProgressDialog progressDialog;
	
	public ChangePwdTask(Activity activity, ProgressDialog processDialog) {
		this.activity = activity;
		this.progressDialog = processDialog;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		progressDialog.setOnCancelListener(new ChangePasswordCancelListener(
				ChangePwdTask.this));
		// The back key cancels through the listener, while touches outside the dialog do not. A
		// cancelled task skips onPostExecute, so neither toast appears.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在申请修改密码...");
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Both params are required; passing fewer than two throws.
		account = params[0];
		newPassword = params[1];
		
		// **************************************
		// 修改密码
		// **************************************
		result = SipIpcClient.changePassword(account, newPassword);
		// Any non-null reply counts as success; its content is not examined.
		if(result != null) {
			return true;
		} else {
			return false;
		}
	}	

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		progressDialog.setMessage(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showPasswordResult(result);
	}

	protected void showPasswordResult(Boolean isOK) {
		progressDialog.dismiss();
		if (isOK) {
			Toast.makeText(activity, "恭喜,密码修改成功!", Toast.LENGTH_LONG).show();
			
			IpcConfigItem userInfo = SettingActivity.loadLoginInfo(activity);
			// Saved credentials are rewritten only when they belong to the logged-in user and
			// already hold a password, so a login saved without a password stays without one.
			if (userInfo != null
					&& userInfo.ipcNo.equals(MyApplication.LoginedUserInfo.ipcNo)
					&& userInfo.key != null && !userInfo.key.equals("")) {
				userInfo.key = newPassword;
				SettingActivity.saveLoginInfo(activity, userInfo);// 保存登陆信息
				Log.v("userInfo=" + userInfo);
			}
			activity.finish();
		} else {
			// **************************************
			// 失败:弹出信息
			// **************************************
			Toast.makeText(activity,
					"密码修改失败!\n(" + SipIpcClient.getLastError() + ")",
					Toast.LENGTH_SHORT).show();
		}
	}
}
