/*
 * Logs in with the "user" and "password" extras. If either is missing or empty, the screen shows a
 * toast and closes; otherwise it builds an IpcConfigItem with itemId 0. checkConnectionAndLogin
 * either shows the network dialog or runs LoginManager, which reports to LoginThirdHandler. The
 * handler and dialog listeners are built with this activity and call back into
 * checkConnectionAndLogin and goToMain. Pressing back twice within 6 seconds releases the IMS
 * service and exits the app.
 */
package cn.welravia.android.sipipc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.sipipc.async.LoginManager;
import cn.welravia.android.sipipc.model.IpcConfigItem;

public class LoginThirdActivity extends MyActivity {
	
	/**
	 * These are static and are overwritten on every launch, even when validation then fails.
	 */
	public static String loginUser;
	public static String loginPassword;
	/** 从登录界面传进来的用户名密码，组成用户的登录信息 */
	private IpcConfigItem userInfo;
	/** 上次按回退键的时间 */
	private long lastBackPressTime = 0;
	private Handler loginHandler = new LoginThirdHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_third);
		
		Intent it = getIntent();
		loginUser = it.getStringExtra("user");
		loginPassword = it.getStringExtra("password");
		// null and "" are rejected alike; for example, user "a" with password "" shows the toast
		// and closes the screen.
		if(loginUser == null || "".equals(loginUser) ||//如果用户名密码为空的话直接退出
		   loginPassword == null || "".equals(loginPassword)) {
			Toast t = Toast.makeText(this, "用户名或密码不能为空！", Toast.LENGTH_LONG);
			t.show();
			this.finish();
			// The return stops checkConnectionAndLogin from running while userInfo is still null.
			return;
		}
		else {
			userInfo = new IpcConfigItem();// 存放用户名、密码
			userInfo.ipcNo = loginUser;
			userInfo.key = loginPassword;
			userInfo.itemId = 0;
		}
		checkConnectionAndLogin();//登录
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/** 重写按键事件响应方法 */
	@Override
	public void onBackPressed() {
		long nowTime = System.currentTimeMillis();
		/* 两次按键中间间隔小于六秒，退出 */
		if (nowTime - lastBackPressTime < 6000) {
			MyApplication.getImsService().release();
			MyApplication.exit();
		} else {
			Toast.makeText(mContext, "再按一次回退键退出程序!", Toast.LENGTH_SHORT).show();
			lastBackPressTime = nowTime;
		}

	}
	
	
	/**
	 * 首先判断网络是否接通:<br>
	 * 
	 * <pre>
	 * + 网络通畅：开始登录 ；
	 * + 否则：弹出Dialog：ID=DIALOG_NETWORK。
	 * </pre>
	 */
	final void checkConnectionAndLogin() {
		// 1、判断是否联网
		if (!Toolkits.isDataConnectOn(this)) {
			showDialog(DIALOG_NETWORK);// 弹出网络连接Dialog
		} else {
			// The handler is set before login is called, so every result reaches loginHandler.
			LoginManager loginWorker = new LoginManager(mContext, userInfo, true);
			loginWorker.setHandler(loginHandler);
			loginWorker.login();
		}
	}
	
	/** 登录进主界面*/
	final void goToMain() {
		// finish after startActivity removes the login screen from the back stack.
		startActivity(new Intent(mContext, MainActivity.class));
		if(MyApplication.mImsInfo.getUserTypeCode()!=0){
			
		}
		finish();
	}
	
	
	/** Dialog的id编号之重试 */
	private final int DIALOG_RETRY = 1;
	/** Dialog的id编号之网络连接 */
	private final int DIALOG_NETWORK = 2;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		switch (id) {
		case DIALOG_RETRY: {
			builder.setTitle("提醒").setMessage("咦，打不开？再试试吧^_^")
					.setPositiveButton("重试", new LoginThirdRetryListener(this))//重试
					.setNegativeButton("取消", new LoginThirdCancelListener(this));//取消
			dialog = builder.create();
			break;
		}
		case DIALOG_NETWORK: {
			builder.setTitle("提示").setMessage("网络未打开,请联网后重试!")
					.setNegativeButton("确定", new LoginThirdNoopListener(this));
			dialog = builder.create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mProgressDialog comes from MyActivity. Dismissing it here keeps its window from
		// outliving the destroyed activity.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		
	}

}
