/*
 * Routes splash screen messages by their what code. Code 1000 starts an automatic login with the
 * saved account. Codes 0, 1 and 3 open the main or login screen. Code -1000 shows the help screen
 * on the first run, and code 1001 starts notification dispatch and log redirection. Every code
 * except 1000 and 1001 finishes the splash activity after starting the next screen; unknown codes
 * do nothing.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.welravia.android.sipipc.async.LoginManager;
import cn.welravia.android.sipipc.async.SipLoginTask;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 	启动页消息处理
 */
class SplashHandler extends Handler {
	
	final SplashActivity owner;
	
	SplashHandler(SplashActivity activity) {
		owner=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Intent intent;
		switch (msg.what) {
		case 1000: {			//1000检查本地的用户帐号
			LoginManager login = new LoginManager(owner.mContext, owner.account, true);
			// The login is handed the owner's handler to send its replies to.
			login.setHandler(owner.handler);
			login.login();
			//统计
			Map<String, String> kv = new HashMap<String, String>();
			kv.put("Login", "AutoLogin");
			CustomActionAgent.reportCustomEvent(owner.mContext, "Login", kv);
			break;
		}
		case 0: {		//0自动登录成功 跳转main页面
			// The SIP login is given the application context because this activity finishes right
			// after.
			new SipLoginTask(owner.getApplicationContext()).execute();
			intent = new Intent(owner.mContext, MainActivity.class);
			// LOGIN_RSLT tells the next screen how it was reached: SUCC here, FAIL for code 1 and
			// DATA_OFF for code 3. Code -1000 sends no result.
			intent.putExtra("LOGIN_RSLT", "SUCC");
			owner.startActivity(intent);
			//统计
			Map<String, String> kv1 = new HashMap<String, String>();
			kv1.put("LoginOK", "AutoLoginOK");
			CustomActionAgent.reportCustomEvent(owner.mContext, "LoginOK", kv1);
			owner.finish();
			break;
		}
		case 1: {	//1自动登录失败 跳转登录页面
			intent = new Intent(owner.mContext, SwitchUserActivity.class);
			intent.putExtra("LOGIN_RSLT", "FAIL");
			owner.startActivity(intent);
			owner.finish();
			break;
		}
		case -1000: {					//-1000 首次启动app 跳转使用帮助页
			// The flag is marked done after the help screen starts, so the next launch that gets
			// code -1000 goes straight to the login screen.
			if (SettingActivity.isHelpFirstRun(owner.mContext)) {
				intent = new Intent(owner.mContext, FirstHelpActivity.class);
				owner.startActivity(intent);
				SettingActivity.markHelpFirstRunDone(owner.mContext);
				owner.finish();
			} else {
				intent = new Intent(owner.mContext, SwitchUserActivity.class);			//跳转登录页面
				owner.startActivity(intent);
				owner.finish();
			}
			break;
		}
		case 3: {
			intent = new Intent(owner.mContext, SwitchUserActivity.class);		//无网络
			intent.putExtra("LOGIN_RSLT", "DATA_OFF");
			owner.startActivity(intent);
			owner.finish();
			break;
		}
		case 1001: {			//1001 启动消息派发程序
			MyApplication.startNotification(owner.mContext);
			Toolkits.redirectLogcat();				//重定向日志
			break;
		}
		}
	}
}
