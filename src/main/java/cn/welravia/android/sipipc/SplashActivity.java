/*
 * Splash screen that loads the saved login and posts startup messages to SplashHandler, with 1001
 * sent at once and then 1000 after 200 ms when a login key is saved, or -1000 after 2000 ms
 * otherwise.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.model.IpcConfigItem;

/**
 * 开始启动页面
 * 
 */
public class SplashActivity extends MyActivity {

	Handler handler = new SplashHandler(this);
	IpcConfigItem account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		account = SettingActivity.loadLoginInfo(mContext);
		// A saved account whose key is empty is treated like no account and takes the slower -1000
		// path.
		if (account != null && !account.key.equals("")) {
			Message m = handler
					.obtainMessage(1000);
			handler.sendMessageDelayed(m, 200);
		} else {
			Message m = handler
					.obtainMessage(-1000);
			handler.sendMessageDelayed(m, 2000);
		}
		// Sent with no delay, so 1001 is handled before either delayed message.
		Message m = handler
				.obtainMessage(1001);
		handler.sendMessage(m);
	}
}
