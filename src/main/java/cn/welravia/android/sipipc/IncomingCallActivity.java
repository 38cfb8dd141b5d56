/*
 * Shows an incoming call and lets the user accept or reject it. onCreate looks up the CallSession
 * by the "session_id" extra and closes the screen if there is none. Otherwise it matches the peer
 * number against the private camera list, fills a CallHistoryItem of type 1 with the current time,
 * builds the views, and registers IncomingCallReceiver for call status broadcasts; onDestroy
 * unregisters it. The buttons call accept(1) or terminate on the session, and the back key also
 * terminates the call.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.callhistory.CallHistoryItem;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;

public class IncomingCallActivity extends MyActivity implements
		View.OnClickListener {

	Context context = this;

	private RelativeLayout rl;
	private TextView tv_titile;
	private TextView tv_name;
	private Button btn_handon;
	private Button btn_handoff;

	/**
	 * The record is package-visible, so the receiver and other classes in this package that are
	 * given this activity can read it once onCreate has filled it.
	 */
	CallHistoryItem record = new CallHistoryItem();
	private boolean unknownCaller = false;
	/** 来电联系人编号 */
	private String contact;
	long sessionId;
	CallSession callSession = null;
	private BroadcastReceiver statusReceiver = new IncomingCallReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_incomingcall);

		// A missing extra gives 255, and CallApi alone decides whether a session exists for that
		// id.
		sessionId = getIntent().getLongExtra("session_id", 255);
		callSession = CallApi.getCallSessionById(sessionId);

		if (callSession != null) {
			contact = callSession.getPeer().getNumber();
			Log.v("IncomingCallActivity", "mContact=" + contact + "; mSessionId="
					+ sessionId);
			IpcInfo ipc = null;
			for (IpcInfo i : MyApplication.mPrivateIpcList) {
				// This is a substring test on the URI, and the first camera in list order wins. A
				// URI that merely contains the number, such as "x1001y" for "1001", also matches.
				if (i.getUri().contains(contact)) {
					ipc = i;
					break;
				}
			}

			if (ipc != null) {
				unknownCaller = false;

				record.ipcName = ipc.getName();
				record.ipcUri = ipc.getUri();
				record.ipcMac = ipc.getMac();
				record.ipcId = ipc.getIpcId();
			} else {
				unknownCaller = true;

				// For an unknown caller the raw number is used as the URI, and the mac and ipcId
				// fields stay unset.
				record.ipcName = "未知来电:" + contact;
				record.ipcUri = contact;
			}
			record.type = 1;
			record.time = System.currentTimeMillis();

			// initViews must run after the record and unknownCaller are set, because it reads
			// both.
			initViews();
			LocalBroadcastManager
					.getInstance(getApplicationContext())
					.registerReceiver(statusReceiver,
							new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		} else {
			finish();
		}
	}

	private void initViews() {
		rl = (RelativeLayout) findViewById(R.id.rl_incomingcall);
		tv_titile = (TextView) findViewById(R.id.tv_incomingcall_title);
		tv_name = (TextView) findViewById(R.id.tv_incomingcall_name);
		btn_handon = (Button) findViewById(R.id.btn_incomingcall_handon);
		btn_handoff = (Button) findViewById(R.id.btn_incomingcall_handoff);

		btn_handon.setOnClickListener(this);
		btn_handoff.setOnClickListener(this);
		Bitmap wallpaper = BitmapFactory.decodeResource(getResources(),
				R.drawable.incoming_bkg);
		int height = wallpaper.getHeight();
		int width = wallpaper.getWidth();
		// The root layout is sized to the decoded background bitmap; for example, a 720×1280
		// bitmap gives a 720×1280 layout.
		rl.setLayoutParams(new FrameLayout.LayoutParams(width, height));

		// Only an unknown caller changes the title; a known camera keeps the title from the
		// layout.
		if (unknownCaller) { // unknown caller
			tv_titile.setText("未知电话");
			tv_name.setText(record.ipcUri);
		} else {
			tv_name.setText(record.ipcName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(statusReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_incomingcall_handon:
			callSession.accept(1);
			break;
		case R.id.btn_incomingcall_handoff:
			callSession.terminate();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key only ends the call and does not close
		// the activity here.
		callSession.terminate();
	}

}
