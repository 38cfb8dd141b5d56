/*
 * Manages the app's two status-bar notices: an ongoing running notice under ID_ICON and a message
 * notice under ID_ICON_MSG that counts new events. Callers set the login flag with setLoginFlg and
 * call checkAppForground whenever visibility may have changed. That schedules a check on a private
 * background looper 200 ms later. If the app is in front with the screen on, the check clears
 * everything. Otherwise, when logged in, it shows the running notice and starts message handling
 * if messages are enabled. showNewMsg replaces whatever is shown with the message notice, and
 * clear resets the counter.
 */
package cn.welravia.android.sipipc.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import cn.welravia.android.sipipc.MainActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.SettingActivity;

public class MyNotification {
	private String TAG = "MyNotification";

	/**
	 * Context used for system services, intents and the foreground checks; the running notice's
	 * intent targets this object's own class.
	 */
	Context mService;
	boolean mIsLogin;
	private NotificationManager mNotificationManager;
	private final int ID_ICON = 1001;
	private final int ID_ICON_MSG = 1002;
	/**
	 * New events since the last clear; after clear, three showNewMsg calls leave it at 3, which
	 * the message text displays.
	 */
	private int mNewMessageNum;
	private Handler mHandler;

	public MyNotification(Context context) {
		mService = context;
		mIsLogin = false;
		mNotificationManager = (NotificationManager)mService.getSystemService(Context.NOTIFICATION_SERVICE); 
		mNewMessageNum = 0;
		// A dedicated HandlerThread keeps the delayed foreground check off the caller's thread; it
		// is started here and never quit.
		HandlerThread handerThread = new HandlerThread(this.TAG);
		handerThread.start();
		mHandler = new Handler(handerThread.getLooper());
	}

	/**
	 * 初始显示
	 */
	public void firstShow() {
		if (mEnable) {
			Notification notification = getNotification();
			notification.tickerText = "天眼启动中...";
			mNotificationManager.notify(ID_ICON, notification);
		}
	}

	public void setLoginFlg(boolean login){
		mIsLogin = login;
	}


	public void showOnLine() {
		if (mEnable) {
			mNotificationManager.cancel(ID_ICON_MSG);
			Notification notification = getNotification();
			mNotificationManager.notify(ID_ICON, notification);
		}
	}

	public void showNewMsg(String from) {
		if (mEnable) {
			// The counter rises before the text is built, so the first message after clear reads
			// 1; both IDs are cancelled so only the message notice stays.
			mNewMessageNum++;
			mNotificationManager.cancel(ID_ICON);
			mNotificationManager.cancel(ID_ICON_MSG);
			Notification notification = getMsgNotification(from, "您的摄像头有" + mNewMessageNum + "条新动态");
			mNotificationManager.notify(ID_ICON_MSG, notification);
		}
	}

	public void clear() {
		mNewMessageNum = 0;
		mNotificationManager.cancel(ID_ICON);
		mNotificationManager.cancel(ID_ICON_MSG);
	}

	private Notification getNotification() {
		Intent intent = new Intent(mService, mService.getClass());
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

		PendingIntent pendingIntent = PendingIntent.getActivity(mService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		// These flags keep the running notice from being swiped away, so only cancel removes it.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		notification.icon = R.drawable.icon_notification;

		notification.setLatestEventInfo(mService, "天眼", "天眼客户端后台运行中...", pendingIntent);
		return notification;
	}

	private Notification getMsgNotification(String contentTitle, String contentText) {
		Intent intent = new Intent();
		intent.setClass(mService, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent pendingIntent = PendingIntent.getActivity(mService, 0, intent, 0);
		// The static flag is set when the notice is built, not when the user taps it.
		MainActivity.fromNotification = true;
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.icon = R.drawable.icon_notification_msg;
		if (contentTitle != null) {
			notification.tickerText = contentTitle;
		}
		notification.defaults = Notification.DEFAULT_ALL;

		notification.setLatestEventInfo(mService, "天眼", contentText, pendingIntent);
		return notification;
	}

	private boolean mEnable = true;

	private Runnable CheckAppForground = new Runnable() {
		public void run() {

			if (Toolkits.isAppOnForeground(mService) && Toolkits.isScreenOn(mService)) {
				Log.e("切换到前台");
				clear();
				if (mIsLogin) {
					MyApplication.mMessagePushManager.stopHandling();
				}
			} else {
				Log.e("切换到后台");
				if (mIsLogin) {
	
					showOnLine();
					if (SettingActivity.isMessageEnabled(mService)) {
						MyApplication.mMessagePushManager.startHandling();
					}
				} else {
					clear();
				}
			}
		}

	};

	public void checkAppForground() {
		// Removing the pending run first collapses rapid calls into one check, 200 ms after the
		// last call.
		mHandler.removeCallbacks(this.CheckAppForground);
		mHandler.postDelayed(this.CheckAppForground, 200L);
	}

}
