/*
 * Hosts the app's main screen as an ActivityGroup. Four bottom tab items swap child activities
 * into one FrameLayout through the local activity manager, and the first tab is chosen from the
 * user type held in application state. onCreate only binds views and starts an update check. On
 * the first onResume, two runnables are posted: one after 20 ms on the main thread and one after
 * 600 ms on a new background HandlerThread. initServices sets up the notification, download
 * manager, call history, push registration and reconnection receiver, and onDestroy undoes the
 * push and receiver parts. The back key and the exit menu item hide the task instead of finishing
 * it; the menu also drives logout and the soft camera dialog.
 */
package cn.welravia.android.sipipc;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.welravia.android.downloader.DownloadManager;
import cn.welravia.android.sipipc.callhistory.CallHistoryManager;
import cn.welravia.android.sipipc.callhistory.RecordActivity;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.remotefile.RemoteFileManageActivity;
import cn.welravia.android.usragent.UpdateHelper;
import cn.welravia.android.widget.TabWidgetItem;

/**
 * 入口界面
 */
public class MainActivity extends ActivityGroup {
	/**
	 * Used as the name of the HandlerThread started in onResume.
	 */
	private String tagName = "MainActivity";
	private TabWidgetItem tabMyIpc, tabPublic, tabEvent, tabMore;
	RelativeLayout myIpcHelpLayout;// 切换到我的摄像界面提示层
	private FrameLayout contentContainer;

	ProgressDialog progressDialog;

	/**
	 * onResume clears this flag and switches to the tab_myipc page, so each time it is set it
	 * causes one tab switch.
	 */
	public static boolean sharedFlag = false;
	/**
	 * True from onCreate until the end of onDestroy, so other classes can tell whether this screen
	 * exists.
	 */
	public static boolean isAlive = false;
	/** 由通知栏启动时置位 */
	public static boolean fromNotification = false;
	/** 0 = 普通模式；其他值时点击事件页签只复位模式 */
	int currentMode = 0;
	/**
	 * Copied from the application's IMS info in onCreate. Codes 0 and 1 open the tab_myipc page, 2
	 * opens tab_public, and initTabs sends any other code back through goFirstActivity.
	 */
	int userType;
	private final int typeZero = 0; // 我的摄像
	private final int typeOne = 1; // 我的摄像(设备大于5)
	/**
	 * Refers to this activity and is used for dialogs, toasts, settings and broadcasts.
	 */
	Context context = this;
	/**
	 * Created and registered only in initServices, so it stays null if that never ran; onDestroy
	 * relies on that null check.
	 */
	private ReconnectionReceiver reconnectReceiver = null;
	/**
	 * Makes the startup posts in onResume happen once per instance, not on every return to the
	 * foreground.
	 */
	private boolean firstResume = true;

	/**
	 * Posted once on the main looper, 20 ms after the first onResume.
	 */
	Runnable delayedInitTask = new MainInitRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAlive = true;
		MyApplication.addActivity(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Must be read before any tab is selected, since initTabs and selectTab both branch on it.
		userType = MyApplication.mImsInfo.getUserTypeCode();
		progressDialog = new ProgressDialog(this);
		contentContainer = (FrameLayout) findViewById(R.id.content);
		tabMyIpc = (TabWidgetItem) findViewById(R.id.tab_myipc);
		tabPublic = (TabWidgetItem) findViewById(R.id.tab_public);
		tabEvent = (TabWidgetItem) findViewById(R.id.tab_event);
		tabMore = (TabWidgetItem) findViewById(R.id.tab_more);
		myIpcHelpLayout = (RelativeLayout) findViewById(R.id.rl_myipcmenu_help);

		// 自动更新
		UpdateHelper updateHelper = new UpdateHelper(context);
		updateHelper.setShowToast(false);
		// The check runs without a toast, starts from the checked-today state and uses direct
		// download mode.
		updateHelper.setCheckState(UpdateHelper.CheckState.STATE_CHECKED_TODAY);
		updateHelper.checkUpdate(UpdateHelper.DownloadMode.MODE_DIRECT);
	}

	/**
	 * 页面初始化
	 */
	final void initTabs() {// 底部菜单
		Log.i("1now time = " + System.currentTimeMillis());

		// 判断是否显示设置界面有切换到我的摄像界面的提示
		if (userType == typeZero &&
				MyApplication.mPrivateIpcList.size() > 0 &&
				SettingActivity.isMyIpcMenuHelpShow(context)) {
			// Shown only for user type 0 with at least one private camera while the setting allows
			// it. It is marked as shown right after being displayed, and tapping it runs
			// MainHideViewListener.
			myIpcHelpLayout.setVisibility(View.VISIBLE);
			myIpcHelpLayout.setOnClickListener(new MainHideViewListener(this));
			SettingActivity.markMyIpcMenuHelpShown(context);
		} else {
			myIpcHelpLayout.setVisibility(View.GONE);
		}

		// Each tab gets its own listener class, and the tab it opens is decided inside that class.
		tabMyIpc.setItemClickListener(new MainMenuClickListener(this));
		tabPublic.setItemClickListener(new MainButtonClickListener(this));
		tabEvent.setItemClickListener(new MainToggleClickListener(this));
		tabMore.setItemClickListener(new MainPanelClickListener(this));

		Log.i("2now time = " + System.currentTimeMillis());
		// Types 0 and 1 both open tab_myipc and 2 opens tab_public. Any other code has no page
		// here and returns to the first activity.
		switch (userType) {
		case typeZero:
			selectTab(R.id.tab_myipc);
			break;
		case typeOne:
			selectTab(R.id.tab_myipc);
			break;

		case 2:
			selectTab(R.id.tab_public);
			break;

		default:
			MyApplication.goFirstActivity(this);
			break;
		}
	}

	/**
	 * 服务开启
	 */
	final void initServices() {
		Log.i("3now time = " + System.currentTimeMillis());
		// The notification is started only if absent, so repeated calls reuse it; the login flag
		// is set to true either way.
		if (MyApplication.getNotification() == null) {
			MyApplication.startNotification(context);
		}

		MyApplication.getNotification().setLoginFlg(true);

		// The download manager is application-wide and created once. At creation it resumes
		// pending work by starting the next unfinished task.
		if (MyApplication.mDownloadManager == null) {
			MyApplication.mDownloadManager = new DownloadManager(
					getApplicationContext());
			// 检测是否有未下载完毕的任务
			if (MyApplication.mDownloadManager.hasUnfinished()) {
				MyApplication.mDownloadManager.startNext();
			}
		}
		Log.i("4now time = " + System.currentTimeMillis());
		// Reloads the whole call history into application state on every call.
		MyApplication.mCallHistorys = new CallHistoryManager(this).queryAll();

		String imsNo = MyApplication.mImsInfo.userCode;
		// Registers push messages under the user code. onDestroy unregisters, and the reconnection
		// receiver registers again.
		MyApplication.mMessagePushManager.register(imsNo);

		// Listens for ACTION_RECONNECTION. It must be unregistered in onDestroy, where the null
		// check covers the case that this line never ran.
		reconnectReceiver = new ReconnectionReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_RECONNECTION");
		registerReceiver(reconnectReceiver, intentFilter);

		Log.i("5now time = " + System.currentTimeMillis());
	}

	/**
	 * 在内容区显示指定的子Activity
	 * 
	 * @param activityClassName
	 * @param intent
	 */
	public void showLocalActivity(String activityClassName, Intent intent) {
		Log.v("mUserTyp==" + userType);
		// The manager starts the child under the given id, or returns the running one for that id.
		// Its decor view then replaces whatever the container held, so only one child page shows
		// at a time.
		Window window = getLocalActivityManager().startActivity(
				activityClassName, intent);
		View view = window.getDecorView();
		contentContainer.removeAllViews();
		contentContainer.addView(view);
	}

	/**
	 * Posted once on a background HandlerThread 600 ms after the first onResume, so it runs off
	 * the UI thread and cannot touch views directly.
	 */
	Runnable deferredInitTask = new MainDelayedRunnable(this);

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs only on the first resume. It posts one task to the main thread and one to a new
		// thread named by tagName.
		if(firstResume) {
			(new Handler()).postDelayed(delayedInitTask, 20);
			HandlerThread thread = new HandlerThread(tagName);
			// The thread has to be started before getLooper, which returns null for an unstarted
			// thread.
			thread.start();
			(new Handler(thread.getLooper())).postDelayed(deferredInitTask,
					600);
			firstResume  = false;
		}

		MyApplication.onActivityResume(this);

		// Consumes the flag once and shows the tab_myipc page.
		if (sharedFlag) {
			sharedFlag = false;
			selectTab(R.id.tab_myipc);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.onActivityPause(this);
	}

	/**
	 * on activity destory handler
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.removeActivity(this);
		// Undoes the push registration and, if initServices ran, the receiver registration.
		// Unregistering a receiver that was never registered would throw.
		MyApplication.mMessagePushManager.unregister();
		if (reconnectReceiver != null) {
			unregisterReceiver(reconnectReceiver);
		}
		// Cleared last, so other classes see the screen as gone only after teardown.
		isAlive = false;
	}

	/**
	 * select the tab
	 * 
	 * @param id
	 */
	void selectTab(int id) {
		// Each case marks exactly one tab as selected and loads its page; unknown ids change
		// nothing.
		switch (id) {
		case R.id.tab_myipc:
			tabMyIpc.setSelected(true);
			tabPublic.setSelected(false);
			tabEvent.setSelected(false);
			tabMore.setSelected(false);
			// Types 0 and 1 get FriendsActivity under the id MyIpcActivity; other types get
			// GuestMainActivity under its own id, so the two are kept apart by the manager.
			if (userType == typeZero || userType == typeOne) {
				this.showLocalActivity("MyIpcActivity", new Intent(this,
						FriendsActivity.class));
			} else {
				this.showLocalActivity("GuestMainActivity", new Intent(this,
						GuestMainActivity.class));
			}
			break;
		case R.id.tab_public:
			tabMyIpc.setSelected(false);
			tabPublic.setSelected(true);
			tabEvent.setSelected(false);
			tabMore.setSelected(false);
			this.showLocalActivity("PublicIpcActivity", new Intent(this,
					PublicIpcActivity.class));
			break;
		case R.id.tab_event:
			tabMyIpc.setSelected(false);
			tabPublic.setSelected(false);
			tabEvent.setSelected(true);
			tabMore.setSelected(false);
			this.showLocalActivity("RemoteFileManageActivity", new Intent(this,
					RemoteFileManageActivity.class));
			break;
		case R.id.tab_more:
			tabMyIpc.setSelected(false);
			tabPublic.setSelected(false);
			tabEvent.setSelected(false);
			tabMore.setSelected(true);
			this.showLocalActivity("MoreFuncActivity", new Intent(this,
					MoreFuncActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 复位为普通模式
	 */
	final void resetMode() {
		currentMode = 0;
	}

	/**
	 * 按返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Consumes both the down and up events of the back key and sends the whole task to the
		// background, so the activity is not finished. Every other key goes through normal
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);// 隐藏而不销毁
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * 菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and mainpage_record must match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, "切换账号");
		menu.add(0, 1, 0, "退出软件");
		menu.add(0, R.id.mainpage_record, 0, "我的记录");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 菜单选择
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Asks for logout confirmation through dialog 0.
		case 0:
			showDialog(0);
			break;
		case 1:
			// Exit hides the task first, then shows progress, clears the notification and logs
			// out. MainExitCallback receives the logout result.
			moveTaskToBack(true);// 隐藏而不销毁
			progressDialog.setMessage("软件关闭中...");
			progressDialog.show();
			MyApplication.getNotification().setLoginFlg(false);
			MyApplication.getNotification().clear();
			MyApplication.getImsService().logout(new MainExitCallback(this),
					false);
			break;
		case 2:
			selectTab(R.id.tab_myipc);
			// showDialog reuses a cached dialog, so removing it first forces onCreateDialog to
			// rebuild it and the field to show the current soft camera number.
			removeDialog(1);
			showDialog(1);
			break;
		case R.id.mainpage_record:
			startActivity(new Intent(this, RecordActivity.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 提示此功能不可用
	 */
	final void showNoRouteToast() {
		Toast.makeText(context, "亲,此路不通哦~", Toast.LENGTH_SHORT).show();
	}

	/**
	 * on create dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog caches what this returns per id, so each dialog is built once unless it is
		// removed.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		switch (id) {
		case 0:
			builder.setTitle("提示").setMessage("确定注销此帐号?")
					.setPositiveButton("确定", new MainLogoutDialogListener(this))
					.setNegativeButton("取消", new MainDialogNoopListener(this));
			dialog = builder.create();
			break;
		case 1:
			LayoutInflater factory = LayoutInflater.from(this);
			final View softIpcView = factory.inflate(R.layout.set_soft_ipc,
					null);
			final EditText softIpcNo = (EditText) softIpcView
					.findViewById(R.id.newSoftIpcNo);
			// Prefilled from application state at the time the dialog is built.
			softIpcNo.setText(MyApplication.mSoftIpcNo);
			builder.setTitle("设置软摄像头").setView(softIpcView);
			// The confirm and clear listeners get the EditText so they can read or empty it when
			// pressed.
			builder.setPositiveButton("确定", new MainInputConfirmListener(this,
					softIpcNo));
			builder.setNeutralButton("清除", new MainInputClearListener(this,
					softIpcNo));
			builder.setNegativeButton("取消", new MainDialogCancelListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Saves the number to settings and updates the in-memory copy, then broadcasts
	 * MSG_UPDATE_IPCLIST_SHOW. An empty string is stored as given.
	 */
	void applySoftIpcNo(String ipcNo) {
		String newIpcNo = ipcNo;
		SettingActivity.setSoftIpcNo(context, newIpcNo);
		MyApplication.mSoftIpcNo = newIpcNo;
		Intent intent = new Intent();
		intent.setAction("MSG_UPDATE_IPCLIST_SHOW");
		context.sendBroadcast(intent);
	}

	private class ReconnectionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On reconnection it registers push again and checks whether the app is in the
			// foreground.
			if (intent.getAction().equals("ACTION_RECONNECTION")) {
				// 重连后重新注册消息推送
				String imsNo = MyApplication.mImsInfo.userCode;
				MyApplication.mMessagePushManager.register(imsNo);

				MyApplication.getNotification().checkAppForground();
			}
		}
	}
}
