/*
 * Holds the app's process-wide state in static fields and starts the calling and messaging stack.
 * onCreate builds the IMS, push and traffic-monitor objects and reads the soft IPC number. It then
 * sets up the RCS audio, video, call and messaging APIs, starts the two RCS services and registers
 * a local receiver for call invitations. Static helpers track open activities for exit and
 * goFirstActivity, manage one partial wake lock, and refresh the cached sub-account, private and
 * paged public IPC lists from SipIpcClient. When a load fails, the old data stays in place. Most
 * static helpers depend on onCreate having set context.
 */
package cn.welravia.android.sipipc.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import cn.welravia.android.downloader.DownloadManager;
import cn.welravia.android.sipipc.ImsService;
import cn.welravia.android.sipipc.IncomingCallActivity;
import cn.welravia.android.sipipc.NewVideoCallActivity;
import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.SwitchUserActivity;
import cn.welravia.android.sipipc.async.LoadPrivateIpcListTask;
import cn.welravia.android.sipipc.callhistory.CallHistoryItem;
import cn.welravia.android.sipipc.model.IpcConfigItem;
import cn.welravia.android.sipipc.model.IpcDetail;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.model.KeyValue;
import cn.welravia.android.sipipc.model.OrderInfo;
import cn.welravia.android.sipipc.model.SipRegistrationInfo;
import cn.welravia.android.sipipc.pushmessage.MessagePushManager;
import cn.welravia.android.sipipc.secure.TrafficMonitor;
import cn.welravia.android.usragent.ActionAgent;

import com.huawei.rcs.RCSApplicationEx;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.hme.HmeVideo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends RCSApplicationEx {

	private static final String TAG = "MyApplication";
	private static MyNotification mNotification;
	
	/**
	 * Every MyActivity adds itself in onCreate and removes itself in onDestroy. exit and
	 * goFirstActivity finish whatever is still listed.
	 */
	private static List<Activity> mActivityList = new LinkedList<Activity>();

	/**
	 * pm and wl are both null when no lock is held. noSleepStart fills them and noSleepEnd clears
	 * them again.
	 */
	private static PowerManager pm = null;
	private static PowerManager.WakeLock wl = null;
	private static Context context;


	public static ImsService mImsService;
	public static MessagePushManager mMessagePushManager;
	public static DownloadManager mDownloadManager = null;
	public static String mSoftIpcNo;

	public static TrafficMonitor mTrafficAmount;

	/**
	 * Within this class the flag only goes from false to true.
	 */
	private static boolean mIsImsDataInitYet = false;
	public static boolean isImsDataInitYet(){
		return mIsImsDataInitYet;
	}
	public static void setImsDataAsInit(){
		mIsImsDataInitYet = true;
	}

	public static final String KANKANURL = "http://sspai.me/search?keywords=%E5%A4%A9%E7%9C%BC%E7%9C%8B%E7%9C%8B";
	public static String TAOBAOURL = null;


	public static SipRegistrationInfo mImsInfo = new SipRegistrationInfo();

	public static List<KeyValue> mSubAccountList = new ArrayList<KeyValue>();

	/**
	 * Holds every loaded private IPC of type "0" or "99", with the level name filled in where a
	 * match is found.
	 */
	public static List<IpcInfo> mPrivateIpcList = new ArrayList<IpcInfo>();

	/**
	 * The subset of mPrivateIpcList whose MAC does not start with "X".
	 */
	public static List<IpcInfo> mPrivateIpcList2 = new ArrayList<IpcInfo>();

	public static List<IpcInfo> mPublicIpcList = new ArrayList<IpcInfo>();

	/**
	 * Filled by appSplashInit's task. updatePrivateIpcList only fills level names once this list
	 * has been loaded.
	 */
	public static List<IpcDetail> mAllLevelInfos = new ArrayList<IpcDetail>();

	public static List<OrderInfo> mOrderList = new ArrayList<OrderInfo>();

	public static IpcConfigItem LoginedUserInfo = new IpcConfigItem();

	public static List<CallHistoryItem> mCallHistorys;

	public static int PUBLICIPCLIST_PAGESIZE = 5;

	public static int PUBLICIPCLIST_TOTALSIZE = 0;

	@Override
	public void onCreate() {
		super.onCreate();

		// Stored statically so helpers such as appSplashInit and exit can use the application
		// context without being passed one.
		context = this.getApplicationContext();
		mImsService = new ImsService(context);
		mMessagePushManager = new MessagePushManager(context);
		mSoftIpcNo = SettingActivity.getSoftIpcNo(context);
		mTrafficAmount = new TrafficMonitor(context);
		
		// ActionAgent's debug mode follows the same flag that gates Log.
		ActionAgent.setDebugMode(Log.dbgFlg);
		ActionAgent.onAppStart(context);
		
			HmeAudio.setup(this);
			HmeVideo.setup(this);
			
			CallApi.init(context);
			CallApi.setConfig(2,0,"66");
			CallApi.setCustomCfg("CallLogInsertSysDB", "no");
			
			CallApi.setConfig(5, 65535 ,"2");
			CallApi.setConfig(4, 65535 ,"0");

			MessagingApi.init(getApplicationContext());
			// setPackage limits both service intents to this app's own package. The messaging
			// service starts after MessagingApi.init, and the main service starts after TLS is
			// loaded.
			this.startService(new Intent(CaasMsgService.SERVICE_NAME).setPackage(getPackageName()));

			SysApi.loadTls(new DefaultTlsHelper());
			SysApi.setDMVersion("V1.2.88.5-02230000");
			this.startService(new Intent(CaasService.SERVICE_NAME).setPackage(getPackageName()));

			// Registered with LocalBroadcastManager, so only invitations broadcast inside this
			// process reach the receiver; onTerminate removes it.
			LocalBroadcastManager.getInstance(context).registerReceiver(callInvitationReceiver, new IntentFilter("com.huawei.rcs.call.INVITATION"));
			
		
	}

	public static void appSplashInit() {
		// Level details are loaded only while the list is null or empty. Success replaces
		// mAllLevelInfos asynchronously, while failure leaves it empty so a later call tries
		// again.
		if (mAllLevelInfos == null || mAllLevelInfos.size() <= 0) {
			new LoadPrivateIpcListTask(context,
					new LoadPrivateIpcListTask.LoadPrivateIpcListCallback() {
						@Override
						public void onSucc(List<IpcDetail> ipcs) {

							mAllLevelInfos = ipcs;
						}

						@Override
						public void onFail() {
						}
					}, false).execute("");
		}
	}

	/**
	 * Each call replaces the stored notification, so getNotification, exit and the resume/pause
	 * hooks act on the latest one.
	 */
	public static MyNotification startNotification(Context context) {
		mNotification = new MyNotification(context);
		return mNotification;
	}

	public static void noSleepStart(Context context) {
		Log.v(TAG, "norSleepStart");
		// A second start while a lock is held does nothing, so acquisitions never stack and a
		// single noSleepEnd releases the lock.
		if (pm == null && wl == null) {
			pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SoftIpc");
			wl.acquire();
			Log.v(TAG, "norSleepStart OK");
		}
	}

	public static void noSleepEnd(Context context) {
		Log.v(TAG, "norSleepEnd");
		// Only a held lock is released. Both fields are then cleared so the next noSleepStart can
		// take a fresh one.
		if (wl != null && wl.isHeld()) {
			wl.release();
			pm = null;
			wl = null;
			Log.v(TAG, "norSleepEnd OK");
		}
	}

	public static void addActivity(Activity activity) {
		mActivityList.add(activity);
		Log.v(TAG, "NOW SIZE:"+mActivityList.size()+"added:"+activity.getClass().getSimpleName());
	}

	public static void removeActivity(Activity activity) {
		mActivityList.remove(activity);
		Log.v(TAG, "NOW SIZE:"+mActivityList.size()+"removed:"+activity.getClass().getSimpleName());
	}

	public static void exit() {
		
		LogApi.uploadLog(524288);
		
		ActionAgent.onAppEnd(context);

		if (mNotification != null) {
			mNotification.clear();
		}
		// Activities are finished before the wake lock is released and System.exit(0) ends the
		// process.
		for (Activity activity : mActivityList) {
			activity.finish();
		}

		noSleepEnd(context);

		System.exit(0);
	}

	/**
	 * Finishes every listed activity, then starts SwitchUserActivity. NEW_TASK is set because the
	 * given context need not be an activity.
	 */
	public static void goFirstActivity(Context context) {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		Intent intent = new Intent(context, SwitchUserActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static ImsService getImsService() {
		return mImsService;
	}

	public static MyNotification getNotification() {
		return mNotification;
	}

	/**
	 * Both hooks ask the notification to re-check whether the app is in the foreground. They do
	 * nothing before startNotification has run.
	 */
	public static void onActivityResume(Context context) {
		if (mNotification != null) {
			mNotification.checkAppForground();
		}
	}

	public static void onActivityPause(Context context) {
		if (mNotification != null) {
			mNotification.checkAppForground();
		}
	}

	/**
	 * A null result (failed load) keeps the existing list; an empty one clears it.
	 */
	public static void updateSubAccountList(Context context) {
		List<KeyValue> subAccs = SipIpcClient.getSubAccountList();
		if(subAccs==null) return;
		mSubAccountList.clear();
		for (KeyValue subAccount : subAccs) {
			mSubAccountList.add(subAccount);
		}
	}

	/**
	 * Loads into a fresh list first, so a failed load leaves both cached lists untouched.
	 */
	public static void updatePrivateIpcList(Context context) {
		List<IpcInfo> mPrivateIpcList1 = new ArrayList<IpcInfo>();
		boolean loaded = SipIpcClient.loadIpcList(context, mPrivateIpcList1);
		
		// If the load fails, the previous lists are kept.
		if(!loaded) return;
		
		mPrivateIpcList.clear();
		mPrivateIpcList2.clear();
		for(IpcInfo ipcInfo : mPrivateIpcList1){
			// Only types "0" and "99" are kept; any other type is skipped before the level lookup.
			if (!ipcInfo.getType().equals("0") && !ipcInfo.getType().equals("99")) continue;

			// Every level detail is scanned. If several share the level id, the last match sets
			// the name; with no match, the name stays as loaded.
			for(IpcDetail detailInfo : mAllLevelInfos){
				if(detailInfo.getIpcId().equals(ipcInfo.getLevelId())){
					Log.i("updatePrivateIpcList",ipcInfo.getName()+" "+ipcInfo.getLevelId()+" "+detailInfo.getIpcName());
					ipcInfo.setLevelName(detailInfo.getIpcName());
				}
			}
			
			mPrivateIpcList.add(ipcInfo);
			// An IPC whose MAC is "X12" goes only into mPrivateIpcList, while one with "0012" goes
			// into both lists.
			if(!ipcInfo.getMac().startsWith("X")){
				mPrivateIpcList2.add(ipcInfo);
			}
		}
	}

	/**
	 * Refreshes in place by requesting as many entries as are already shown, starting at offset 0;
	 * after two pages of 5 it asks for (0, 10). An empty list returns false without a request, and
	 * a null result returns false and keeps the old list.
	 */
	public static boolean updatePublicIpcList(){
		
		int size = mPublicIpcList.size();
		if(size<=0)return false;
		
		List<IpcInfo> mPublicIpcList1 = new ArrayList<IpcInfo>();
		mPublicIpcList1 = SipIpcClient.getPublicIpcList(0,size);
		
		if(mPublicIpcList1==null) return false;
		
		mPublicIpcList.clear();
		for (IpcInfo ipcInfo : mPublicIpcList1) {
			mPublicIpcList.add(ipcInfo);
		}
		return true;
		
	}
	
	/**
	 * Resets paging by fetching the first PUBLICIPCLIST_PAGESIZE entries from offset 0 and
	 * replacing the list. A null result keeps the old list and returns false.
	 */
	public static boolean getFirstPublicIpcList(){
		List<IpcInfo> mPublicIpcList1 = new ArrayList<IpcInfo>();
		mPublicIpcList1 = SipIpcClient.getPublicIpcList(0,PUBLICIPCLIST_PAGESIZE);
		
		if(mPublicIpcList1==null) return false;
		
		mPublicIpcList.clear();
		for (IpcInfo ipcInfo : mPublicIpcList1) {
			mPublicIpcList.add(ipcInfo);
		}
		return true;
		
	}

	/**
	 * Appends the next page, using the current size as the offset; with 5 entries shown it
	 * requests (5, 5). An empty page appends nothing but still returns true.
	 */
	public static boolean getNextPublicIpcList(){
		List<IpcInfo> mPublicIpcList1 = new ArrayList<IpcInfo>();
		mPublicIpcList1 = SipIpcClient.getPublicIpcList(mPublicIpcList.size(),PUBLICIPCLIST_PAGESIZE);
		
		if(mPublicIpcList1==null) return false;
		
		for (IpcInfo ipcInfo : mPublicIpcList1) {
			mPublicIpcList.add(ipcInfo);
		}
		
		return true;
		
	}

	/**
	 * An instance field, so the receiver registered in onCreate is the same object removed in
	 * onTerminate.
	 */
	BroadcastReceiver callInvitationReceiver = new BroadcastReceiver() {
		private long sessionid;
		private String contact;
	        private String confcaller;

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			// Sessions whose type is 2 are left alone; every other session is routed below.
			if (session.getType() == 2) {
				return;
			}
			
            contact = session.getPeer().getNumber();
            sessionid = session.getSessionId();
            // A caller equal to mImsInfo.confCaller is handled as a public camera call rather than
            // an ordinary incoming call.
            confcaller = mImsInfo.confCaller;

            Log.v("收到来电!");
            Log.v("comming  contact: " + contact);
            Log.v("comming  sessionId: " + sessionid);
            Log.v("comming. mConfCaller: " + confcaller );

            if(contact != null && contact.equals(confcaller)){
               
    			// If NewVideoCallActivity accepts public calls, the session id is sent in a global
    			// broadcast and the call is accepted. Otherwise the session is terminated.
    			if (NewVideoCallActivity.isCanReceivePubCall) {

    					Log.v("handleSession 公众摄像头拨打过来的");
    					
    					Intent intent1 = new Intent("PubConfBroadcastAction");
    					intent1.putExtra("SESSION_ID", sessionid);
    					context.sendBroadcast(intent1);
    					
    					session.accept(1);
    					
    			} else {
    				Log.v("handleSession 公众摄像头拨打过来的 autoreject");
    				CallApi.getCallSessionById(sessionid).terminate();
    			}
               
            }else{
                // Any other caller opens IncomingCallActivity with the session id. NEW_TASK is
                // needed because the receiver's context is not an activity.
                Intent intent1 = new Intent(context, IncomingCallActivity.class);
                intent1.putExtra("session_id", sessionid);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }

		}

	};

	@Override
	public void onTerminate() {

		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callInvitationReceiver);
		super.onTerminate();
	}

	/**
	 * Returns true only if a running process named after this package reports foreground
	 * importance. A null process list counts as background.
	 */
	private boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;

	}
}
