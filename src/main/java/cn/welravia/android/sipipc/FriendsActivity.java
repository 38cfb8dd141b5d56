/*
 * Main device list page. It starts a background HandlerThread and posts updateRunnable to it on
 * each resume and on certain broadcasts; refreshList tells IpcListAdapter, which wraps the shared
 * MyApplication.mPrivateIpcList, to redraw. A broadcast receiver handles three actions: a plain
 * list update, a user-visible update that also sets forceUpdate, and a last-visit update for one
 * MAC. For guest accounts, a countdown timer logs the user off when the validity period ends.
 * onDestroy unregisters the receiver, cancels the timer and quits the worker looper.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.android.sipipc.adapter.IpcListAdapter;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.model.SipRegistrationInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendsActivity extends MyActivity {

	private ListView ipcList;
	private Button addIpcButton;
	private IpcListAdapter ipcListAdapter;
	/**
	 * Created with the activity but registered only after the session check passes in onCreate.
	 */
	private IpcListReceiver ipcReceiver = new IpcListReceiver();
	private Handler workHandler;
	Context context;
	private GuestCountdownTimer countDownTimer;
	private SipRegistrationInfo imsInfo;
	private boolean logoutPending = false;

	private class IpcListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("MSG_UPDATE_IPCLIST")) {
				// Check again
				workHandler.post(updateRunnable);
				needRefresh = true;
			}
			else if (intent.getAction().equals("MSG_UPDATE_IPCLIST_SHOW")) {
				// Check again
				startUpdateIpcList();
			}
			else if (intent.getAction().equals("MSG_UPDATE_IPCLIST_LVT")) {
				// Updates the first item in the shared list whose MAC matches; the adapter is not
				// notified here, so the new time appears at the next refresh.
				String mac = intent.getStringExtra("PARAMS_MAC");
				String time = intent.getStringExtra("PARAMS_TIME");
				// Find & update list item
				for (IpcInfo i : MyApplication.mPrivateIpcList) {
					if (i.getMac().equals(mac)) {
						i.setLastVisit(time);
						break;
					}
				}
			}
		}
	}

	private List<IpcInfo> ipcItems = new ArrayList<IpcInfo>();
	private boolean needRefresh = false;
	private boolean forceUpdate = false;
	
	private Runnable updateRunnable = new UpdateIpcListRunnable(this);
	
	Handler uiHandler= new RefreshHandler(this);
	private View.OnClickListener addIpcListener=new AddIpcClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_friends);
		context = this;


		// The worker thread is started before the session check, so it exists even when onCreate
		// finishes early, and onDestroy quits its looper in both cases.
		HandlerThread ht = new HandlerThread("FriendsActivity");
		ht.start();
		workHandler = new Handler(ht.getLooper());
		
		if(!MyApplication.isImsDataInitYet()){
			Log.i(TAG,ACTIVITY_NAME+"isImsDataInitYet FALSE!");
			finish();
			return ;
		}
		imsInfo = MyApplication.mImsInfo;
		initViews();
		

		// Register Broadcast Receiver for ipc list actions
		IntentFilter filter = new IntentFilter();
		filter.addAction("MSG_UPDATE_IPCLIST");
		filter.addAction("MSG_UPDATE_IPCLIST_SHOW");
		filter.addAction("MSG_UPDATE_IPCLIST_LVT");
		registerReceiver(ipcReceiver, filter);

	}
	
	private void initViews(){
		addIpcButton = (Button)findViewById(R.id.btAddIpc);
		addIpcButton.setOnClickListener(addIpcListener);


		// Guest countdown
		if (imsInfo.getUserTypeCode() == 1) {
			countDownTimer = new GuestCountdownTimer(imsInfo.getValidMillisLeft(), 1000);
			countDownTimer.start();
			Toast.makeText(context, "您的访问权限将在" + imsInfo.getValidDateText() + "结束。", Toast.LENGTH_SHORT)
					.show();
			Log.v("您的访问权限将在" + imsInfo.getValidDateText() + "结束。");
		}

		ipcList = (ListView)findViewById(R.id.lv_mainpage_list);
		// ** Set up ipc ListView
		ipcListAdapter = new IpcListAdapter(context, MyApplication.mPrivateIpcList, imsInfo.getUserTypeCode());
		ipcList.setAdapter(ipcListAdapter);
	}
	
	final void refreshList() {
		ipcListAdapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		// The receiver is only registered once imsInfo has been set in onCreate
		if (imsInfo != null) {
			unregisterReceiver(ipcReceiver);
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (workHandler != null) {
			// Quitting the looper ends the HandlerThread, and any runnables still queued are
			// dropped.
			workHandler.getLooper().quit();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every return to the foreground queues a list update on the worker thread.
		workHandler.post(updateRunnable);

		Log.i("updateIpcList: onresume   :" + Thread.currentThread().getName());

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	

	class GuestCountdownTimer extends CountDownTimer {

		public GuestCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			Log.e(TAG, "倒计时结束,关闭程序");
			Toast.makeText(context, "访客有效期结束,程序自动登出!", Toast.LENGTH_SHORT).show();
			logout2();
			// Set right after the task starts; since onFinish and onPostExecute both run on the
			// main thread, the flag is already true when onPostExecute reads it.
			logoutPending = true;
		}
	}
	
	private void logout2(){
		new LogoutTask(context).execute();
	}
	
	class LogoutTask extends AsyncTask<String, String, Boolean> {
		private Context context;
		final FriendsActivity activity = FriendsActivity.this;

		public LogoutTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Setup dialog
			mProgressDialog.setOnCancelListener(new ProgressCancelListener(this));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("系统注销中...");
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			return SipIpcClient.logoff();
		}

		@Override
		protected void onProgressUpdate(String... str) {
			super.onProgressUpdate(str);
			mProgressDialog.setMessage(str[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			// Only the timer path sets logoutPending, so the extra IMS service logout happens only
			// on guest expiry; the page finishes either way.
			if (logoutPending) {
				MyApplication.getImsService().logout(new GoFirstCallback(this), false);
			}
			FriendsActivity.this.finish();
		}
	}
	
	private final static String TAG = "FriendsActivity";
	
	
	/**
	 * Shows a toast, queues an update and sets both flags; forceUpdate is set only here.
	 */
	private void startUpdateIpcList() {
		Log.i(TAG, "startUpdateIpcListNow");
		Toast.makeText(context, "正在更新摄像头列表...", Toast.LENGTH_SHORT).show();
		workHandler.post(updateRunnable);
		needRefresh = true;
		forceUpdate = true;
	}
	

}
