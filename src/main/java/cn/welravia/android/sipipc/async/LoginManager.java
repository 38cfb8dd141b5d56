/*
 * Chooses and launches the login path for a configured account, and records account details in the
 * login history. login picks the serial ImsLoginTask or the parallel PlatformLoginTask from itemId
 * and from whether SIP details were saved for this ipcNo. saveLoginInfo copies the current IMS
 * info held in MyApplication into a LoginInfo record.
 */
package cn.welravia.android.sipipc.async;

import android.content.Context;
import android.os.Handler;

import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.loginhistory.LoginHistoryDb;
import cn.welravia.android.sipipc.loginhistory.LoginInfo;
import cn.welravia.android.sipipc.model.IpcConfigItem;

public class LoginManager {

	private Context context;
	private IpcConfigItem userInfo;
	private Boolean showProgress = true;
	private Handler handler = null;

	public LoginManager(Context context, IpcConfigItem userInfo,
			Boolean showProgress) {
		this.context = context;
		this.userInfo = userInfo;
		this.showProgress = showProgress;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void login() {

		switch (userInfo.itemId) {
		case 0:

			// An itemId of 0 with a null or empty ipcNo starts no task at all, so the handler gets
			// no status.
			if (userInfo.ipcNo != null && !userInfo.ipcNo.equals("")) {

				LoginInfo loginData = LoginHistoryDb.findByUser(context,
						userInfo.ipcNo);
				if (null == loginData || loginData.userSip == null
						|| loginData.userSip.equals("")) {
					Log.v("串行登录开始");
					// 没有保存的SIP信息时串行执行
					ImsLoginTask task = new ImsLoginTask(context, userInfo,
							showProgress);
					task.setHandler(handler);
					task.execute("");

				} else {

					Log.v("并行登录开始");

					// Saved SIP details let PlatformLoginTask fill in the IMS info from history
					// before it starts the platform login.
					PlatformLoginTask pTask = new PlatformLoginTask(context,
							userInfo, showProgress);
					pTask.setHandler(handler);
					pTask.execute("");

				}

			}

			break;

		case 1:
			Log.v("串行登录开始");
			ImsLoginTask task2 = new ImsLoginTask(context, userInfo,
					showProgress);
			task2.setHandler(handler);
			task2.execute("");
			break;

		case 2:
			Log.v("串行登录开始");
			ImsLoginTask task = new ImsLoginTask(context, userInfo,
					showProgress);
			task.setHandler(handler);
			task.execute("");
			break;

		default:
			Log.e("LoginTask", "UserInfo.UNSET");
			break;
		}
	}

	/**
	 * Must run after MyApplication.mImsInfo holds the logged-in SIP data, since those fields are
	 * copied into the record as they are.
	 */
	public static void saveLoginInfo(final Context context, IpcConfigItem user,
			boolean savePwd) {

		// Ipc config
		SettingActivity.saveLoginInfo(context, user);

		// Login history.
		LoginInfo loginInfo = new LoginInfo();

		loginInfo.user = user.ipcNo;
		loginInfo.countryCode = MyApplication.mImsInfo.countryCode;
		loginInfo.areaCode = MyApplication.mImsInfo.areaCode;
		loginInfo.userSip = MyApplication.mImsInfo.userCode;
		loginInfo.sipPwd = MyApplication.mImsInfo.pwd;
		Log.v("save sipinfo :: " + loginInfo.countryCode + ", "
				+ loginInfo.areaCode + ", " + loginInfo.userSip + ",***");

		// With savePwd false the record keeps an empty password, and the last saved password
		// setting is cleared as well.
		if (savePwd) {
			loginInfo.pswd = user.key;
		} else {
			loginInfo.pswd = "";

			SettingActivity.clearLastPassword(context);
		}

		loginInfo.time = System.currentTimeMillis();

		LoginHistoryDb.save(context, loginInfo);
	}
}
