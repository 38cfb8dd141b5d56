/*
 * Login screen that reads the account and password fields and starts LoginManager for a normal or
 * guest login, giving it loginHandler. onCreate wires the views and loads a saved normal-user
 * login into the static lastAccount and lastPassword. It then acts on a LOGIN_RSLT extra from the
 * launching intent and runs a silent update check. onPause copies the fields into those statics
 * and onResume writes them back, with name/pwd intent extras taking precedence. Dialog 1 offers a
 * retry and dialog 2 reports no network.
 */
package cn.welravia.android.sipipc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.LoginManager;
import cn.welravia.android.sipipc.model.IpcConfigItem;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.sipipc.loginhistory.LoginHistoryPopup;
import cn.welravia.android.usragent.CustomActionAgent;
import cn.welravia.android.usragent.UpdateHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * SIP-IPC 用户切换界面类
 * 
 */

public class SwitchUserActivity extends MyActivity {
	/**
	 * Time of the last back press that only showed the warning toast. With 0, now minus 0 far
	 * exceeds 6000, so the first press always warns.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Attached to accountInput in onCreate.
	 */
	TextWatcher accountWatcher = new UserNameTextWatcher(this);
	private View.OnClickListener loginClickListener = new SwitchUserCloseClickListener(this);
	private View.OnClickListener forgetPwdClickListener = new ForgetPwdClickListener(this);
	/**
	 * Set on the forget_pwd text view in onCreate.
	 */
	private View.OnClickListener registerClickListener = new ForgetPwdClickListener(this);
	/**
	 * Set on the account suffix icon in onCreate.
	 */
	private View.OnClickListener suffixClickListener = new SwitchUserRefreshClickListener(this);
	/**
	 * Set on the user_register button in onCreate.
	 */
	private View.OnClickListener guestClickListener = new SwitchUserRegisterClickListener(this);
	private View.OnClickListener settingClickListener = new SwitchUserExitClickListener(this);
	/**
	 * Set on the guest_login button in onCreate.
	 */
	private View.OnClickListener dialogClickListener = new SwitchUserLoginClickListener(this);
	private View.OnClickListener introduceClickListener = new IntroduceClickListener(this);
	private Handler loginHandler = new SwitchUserHandler(this);

	/**
	 * Login-history popup bound to accountInput. It is refreshed on each resume and shown from
	 * onWindowFocusChanged while it reports not initialized.
	 */
	LoginHistoryPopup accountHelper;
	AutoCompleteTextView accountInput;
	EditText passwordInput;
	private CheckBox savePasswordCheck;
	private ImageView accountSuffixIcon;
	/**
	 * Info of the last normal login that passed validation; assigned only in startLogin.
	 */
	private IpcConfigItem loginInfo;
	/** 最近一次填写的账号信息 */
	public static String lastAccount;
	/**
	 * These are static, so they outlive a single instance of this activity. onCreate, onPause and
	 * startLogin write them; onResume copies them back into the fields.
	 */
	public static String lastPassword;
	private final int typeNormal = 1;
	private final int typeGuest = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.switch_user); // 登录界面的布局文件

		this.accountInput = (AutoCompleteTextView) findViewById(R.id.etLoginUsername);
		this.passwordInput = (EditText) findViewById(R.id.etPwd);
		this.savePasswordCheck = (CheckBox) findViewById(R.id.cb_issavepwd);

		// The checkbox starts from the stored save-password setting.
		savePasswordCheck.setChecked(SettingActivity.isSavePwd(mContext));
		accountInput.addTextChangedListener(accountWatcher);
		Button loginButton = (Button) findViewById(R.id.bnLogin);
		loginButton.setOnClickListener(loginClickListener);
		accountSuffixIcon = (ImageView) findViewById(R.id.iv_login_acc_suffix);
		accountSuffixIcon.setOnClickListener(suffixClickListener);
		// Created after accountInput is looked up, since the popup is bound to that field.
		accountHelper = new LoginHistoryPopup(this,accountInput);
		
		TextView forgetPwdButton = (TextView) findViewById(R.id.forget_pwd);
		forgetPwdButton.setOnClickListener(registerClickListener);
		
		Button userRegisterButton = (Button) findViewById(R.id.user_register); 
		userRegisterButton.setOnClickListener(guestClickListener);
		
		Button guestLoginButton = (Button) findViewById(R.id.guest_login); 
		guestLoginButton.setOnClickListener(dialogClickListener);

		TextView introduceLink = (TextView) findViewById(R.id.tv_introduce);
		introduceLink.setOnClickListener(introduceClickListener);

		IpcConfigItem ipcConfig = SettingActivity.loadLoginInfo(mContext);
		// Only itemId 0, a normal account, is prefilled. For a guest or 888 login (itemId 1 or 2),
		// or no saved login, both statics become empty, so onResume clears the fields.
		if (ipcConfig != null && ipcConfig.itemId == 0)// 只加载普通用户
		{
			lastAccount = ipcConfig.ipcNo;
			lastPassword = ipcConfig.key;
			// The account is already known here, so focus goes to the password field.
			passwordInput.requestFocus();
		} else {
			lastAccount = "";
			lastPassword = "";
		}

		// 判断退出码
		handleLoginResult();
		
		// 检查更新
		UpdateHelper updateHelper = new UpdateHelper(mContext);
		// The update check shows no toast for its result and uses direct download mode.
		updateHelper.setShowToast(false);
		updateHelper.setCheckState(UpdateHelper.CheckState.STATE_CHECKED_TODAY);
		updateHelper.checkUpdate(UpdateHelper.DownloadMode.MODE_DIRECT);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here lets onResume restore the typed values after another screen returns.
		lastAccount = accountInput.getText().toString();
		lastPassword = passwordInput.getText().toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		accountInput.setText(lastAccount);
		passwordInput.setText(lastPassword);
		
		String name = null;
		String pwd = null;
		name = getIntent().getStringExtra("name");
		pwd = getIntent().getStringExtra("pwd");
		// The name/pwd extras replace the restored values only when both are non-empty; a single
		// one is ignored.
		if(name != null && !name.equals("") && pwd != null && !pwd.equals(""))
		{
		    accountInput.setText(name);
	        passwordInput.setText(pwd);
		}
		
		// The account field gets focus only when no account is remembered.
		if (lastAccount.equals("")) accountInput.requestFocus();
		
		accountHelper.refresh();
	}

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// A press within 6000 ms of the last warning releases the IMS service and exits. Example:
		// warn at t=0, press at t=4000 and the app exits. A press at t=7000 instead warns again
		// and resets the window, since the time is stored only when warning.
		if (now - lastBackPressTime < 6000L) {
			MyApplication.getImsService().release();
			MyApplication.exit();
		} else {
			Toast.makeText(mContext, "再按一次回退键退出程序!", Toast.LENGTH_SHORT).show();
			lastBackPressTime = now;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change while the helper reports it is not initialized;
		// SwitchUserFillCallback receives the entry picked from the popup.
		if (!accountHelper.isInitialized())
		{
			accountHelper.show();
			accountHelper.setSelectedInfo(new SwitchUserFillCallback(this));
		}
	}

	/**
	 * 判断是否成功登录
	 */
	private void handleLoginResult() {
		// Acts on the LOGIN_RSLT extra. SUCC sends the task to the back and proceeds as a
		// successful login, FAIL shows retry dialog 1 and DATA_OFF shows no-network dialog 2. Any
		// other value is logged, and a missing extra does nothing.
		Bundle input = getIntent().getExtras();
		if (input == null) {
			Log.e(TAG, "NO INPUT");
		}

		// 登录结果
		else {
			String loginResult = input.getString("LOGIN_RSLT");
			if (loginResult != null) {
				if (loginResult.equals("SUCC")) {
					// true lets the task move back even if this activity is not its root.
					moveTaskToBack(true);
					onLoginSuccess();
				} else if (loginResult.equals("FAIL")) {
					showDialog(1);
				} else if (loginResult.equals("DATA_OFF")) {
					showDialog(2);
				}

				else {
					Log.e(TAG, "UNKNOWN INPUT");
				}
			}
		}
	}

	final void startLogin() {
		if (!Toolkits.isDataConnectOn(this)) {
			showDialog(2);
		} else {
			// The statics are written before validation, so a rejected attempt still keeps what
			// was typed.
			lastAccount = accountInput.getText().toString();
			lastPassword = passwordInput.getText().toString();
			IpcConfigItem info = new IpcConfigItem();
			info.ipcNo = accountInput.getText().toString();
			info.key = passwordInput.getText().toString();
			// 如果账号是888,判定为游客登陆,type为1
			if (info.ipcNo.equals("888")) {
				info.itemId = 1;
			} else {
				info.itemId = 0;
			}
			Log.v("userInfo.type==" + info.itemId);

			// An empty account always has itemId 0, so it is always rejected here. The password is
			// required for 888 as well.
			if (info.itemId == 0 && info.ipcNo.equals("")) {
				showToast("请输入账号!");
			} else if (info.key.equals("")) {
				showToast("请输入密码!");
			} else {
				loginInfo = info;
				Boolean savePassword = (Boolean) savePasswordCheck
						.isChecked();
				LoginManager loginer = new LoginManager(mContext, info,
						savePassword);
				loginer.setHandler(loginHandler);
				loginer.login();

				// The dialog is shown only if it exists and is not already showing, so repeated
				// clicks do not re-show it. It cannot be dismissed by touching outside.
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.setMessage("努力打开中...");
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("Login", "ClickLogin");
				CustomActionAgent.reportCustomEvent(mContext, "Login", map);
			}
		}
	}

	/**
	 * Guest login ignores the fields: empty account and key, itemId 2, and false for the save
	 * flag. Only the network is checked first.
	 */
	final void startGuestLogin() {
		if (!Toolkits.isDataConnectOn(this)) {
			showDialog(2);
		} else {
			IpcConfigItem info = new IpcConfigItem();
			info.ipcNo = "";
			info.key = "";
			info.itemId = 2;//2代表游客登陆
			LoginManager loginer = new LoginManager(mContext, info, false);
			loginer.setHandler(loginHandler);
			loginer.login();

			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.setMessage("努力打开中...");
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.show();
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("Visit", "true");
			CustomActionAgent.reportCustomEvent(mContext, "Visit", map);
		}
	}

	/**
	 * 登录成功，进入主界面
	 */
	final void onLoginSuccess() {
		// Starts MainActivity, then reports LoginOK for user type code 0 or 1 and VisitOK for any
		// other code. finish then removes this screen, so back from MainActivity does not return
		// to it.
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		int accountType = MyApplication.mImsInfo.getUserTypeCode();
		if (accountType == 0 || accountType == 1 ) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("LoginOK", "ClickLoginOK");
			CustomActionAgent.reportCustomEvent(mContext, "LoginOK", map);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("VisitOK", "true");
			CustomActionAgent.reportCustomEvent(mContext, "VisitOK", map);
		}
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are cached per id after the first build. Ids other than 1 and 2 fall
		// through to the default.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		switch (id) {
		case 1:
			builder.setTitle("提醒").setMessage("咦，打不开？再试试吧^_^").setPositiveButton("重试", new SwitchUserConfirmDialogListener(this))
					.setNegativeButton("取消", new SwitchUserNoopDialogListener(this));
			return builder.create();

		case 2:
			builder.setTitle("提示").setMessage("网络未打开,请联网后重试!").setNegativeButton("确定", new SwitchUserCancelDialogListener(this));
			return builder.create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing on destroy keeps the progress dialog from outliving this activity's window.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
