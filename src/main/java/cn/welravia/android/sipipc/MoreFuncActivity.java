/*
 * Shows a menu of rows, each of which opens another screen or runs an app action such as sharing
 * or an update check. onCreate closes the screen at once when remote data has not been loaded.
 * Otherwise it registers this activity as the click listener of every row, and onClick dispatches
 * on the view id. Rows that reach account or device features are gated by isImsReady, which reads
 * the user type code from MyApplication.mImsInfo; when that check fails they show a toast instead.
 * onCreateDialog builds a logout confirmation for dialog id 0, whose buttons hand control to
 * MoreFuncLogoutListener and MoreFuncCancelListener.
 */
package cn.welravia.android.sipipc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.welravia.android.downloader.DownloadActivity;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.storage.MediaFileHelper;
import cn.welravia.android.sipipc.proposal.ProposalActivity;
import cn.welravia.android.sipipc.pushmessage.MsgPushSettingActivity;
import cn.welravia.android.sipipc.secure.ShareHelper;
import cn.welravia.android.usragent.CustomActionAgent;
import cn.welravia.android.usragent.UpdateHelper;
import cn.welravia.android.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多功能Activity.
 * 供用户管理相关设备及进行应用相关操作，如更新、反馈等.
 */
public class MoreFuncActivity extends MyActivity implements View.OnClickListener {

	/**
	 * Holds this activity, used as the Context for every intent, toast, helper and dialog builder
	 * in this class.
	 */
	private Context context;

	/**
	 * Menu rows, looked up by id in onCreate; each one reports its clicks to onClick below.
	 */
	private LinearLayout buyInstallLayout;
	private LinearLayout payLayout;
	private LinearLayout subAccountLayout;
	private LinearLayout changePwdLayout;
	private LinearLayout trafficAmountLayout;
	private LinearLayout historyLayout;
	private LinearLayout publicIpcLayout;
	private LinearLayout shareIpcLayout;
	private LinearLayout downloadLayout;
	private LinearLayout guideLayout;
	private LinearLayout proposeLayout;
	private LinearLayout appShareLayout;
	private LinearLayout updateLayout;
	private LinearLayout aboutLayout;
	private LinearLayout nvrVideoLayout;
	private LinearLayout shotLayout;
	private LinearLayout videoRecLayout;
	private LinearLayout audioRecLayout;
	private LinearLayout pushSettingLayout;
	// Dialog IDs.
	private final int dialogId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_more);
		// Assigned before the early return, so context is set even when the screen closes straight
		// away.
		context = this;
		// 如果没有拉取远端数据，则关闭页面。
		if (!MyApplication.isImsDataInitYet()) {
			// Finishing and returning here skips every view lookup and listener registration
			// below, so no row field is assigned on this path.
			Log.i(TAG, ACTIVITY_NAME + "isImsDataInitYet FALSE!");
			MoreFuncActivity.this.finish();
			return;
		}

		mProgressDialog = new ProgressDialog(MoreFuncActivity.this);
		buyInstallLayout = (LinearLayout) findViewById(R.id.ll_buy_install);
		payLayout = (LinearLayout) findViewById(R.id.ll_more_pay);
		changePwdLayout = (LinearLayout) findViewById(R.id.ll_more_changepwd);
		subAccountLayout = (LinearLayout) findViewById(R.id.ll_sub_account);
		trafficAmountLayout = (LinearLayout) findViewById(R.id.ll_more_trafficmount);
		historyLayout = (LinearLayout) findViewById(R.id.ll_more_history);
		publicIpcLayout = (LinearLayout) findViewById(R.id.ll_more_publicipc);
		shareIpcLayout = (LinearLayout) findViewById(R.id.ll_more_shareipc);
		downloadLayout = (LinearLayout) findViewById(R.id.ll_more_download);
		guideLayout = (LinearLayout) findViewById(R.id.ll_more_guide);
		proposeLayout = (LinearLayout) findViewById(R.id.ll_more_propose);
		appShareLayout = (LinearLayout) findViewById(R.id.ll_more_app_share);
		updateLayout = (LinearLayout) findViewById(R.id.ll_more_update);
		aboutLayout = (LinearLayout) findViewById(R.id.ll_more_about);
		nvrVideoLayout = (LinearLayout) findViewById(R.id.ll_nvr_video);
		shotLayout = (LinearLayout) findViewById(R.id.ll_shot);
		videoRecLayout = (LinearLayout) findViewById(R.id.ll_video_rec);
		audioRecLayout = (LinearLayout)  findViewById(R.id.ll_audio_rec);
		pushSettingLayout = (LinearLayout) findViewById(R.id.ll_more_pushsetting);

		// Every row shares this activity as its listener, so a new row needs both a registration
		// here and a case in onClick.
		buyInstallLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);
		subAccountLayout.setOnClickListener(this);
		changePwdLayout.setOnClickListener(this);
		trafficAmountLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		publicIpcLayout.setOnClickListener(this);
		shareIpcLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		guideLayout.setOnClickListener(this);
		proposeLayout.setOnClickListener(this);
		appShareLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		nvrVideoLayout.setOnClickListener(this);
		shotLayout.setOnClickListener(this);
		videoRecLayout.setOnClickListener(this);
		audioRecLayout.setOnClickListener(this);
		pushSettingLayout.setOnClickListener(this);
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		// The title bar's advance button is handled separately by MoreFuncClickListener, which is
		// given this activity.
		titlebar.setAdvanceClickListener(new MoreFuncClickListener(this));
	}

	/**
	 * 处理控件的点击事件监听.
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id with no case falls out of the switch and does
		// nothing.
		switch (v.getId()) {
		case R.id.ll_buy_install:
			startActivity(new Intent(context, BuyInstallActivity.class));
			break;
		case R.id.ll_more_pay:
			// Same guarded pattern as the cases that follow: launch only when isImsReady is true,
			// otherwise show the "unreachable" toast.
			if (isImsReady())
				startActivity(new Intent(context, AccountInfoActivity.class));
			else
				showUnreachableToast();
			break;
		case R.id.ll_sub_account:
			if (isImsReady())
				startActivity(new Intent(context, SubAccountActivity.class));
			else
				showUnreachableToast();
			break;
		case R.id.ll_more_changepwd:
			if (isImsReady()){
				// Static flag read by ChangePwdActivity and shared by every launch of it, so it
				// must be written before startActivity; false makes that screen show the
				// old-password field.
				ChangePwdActivity.hideOldPassword = false; // 显示旧密码
				startActivity(new Intent(context, ChangePwdActivity.class));
			}else{
				showUnreachableToast();
			}
			break;
		case R.id.ll_more_trafficmount:
			if (isImsReady())
				startActivity(new Intent(context, TrafficAmountActivity.class));
			else
				showUnreachableToast();
			break;
		case R.id.ll_more_history:
			if (isImsReady()) {
				// The history and NVR rows open the same RemoteVideoActivity; the NVR row differs
				// only by the boolean extra "isNvr" set to true.
				Intent i = new Intent(context, RemoteVideoActivity.class);
				startActivity(i);
			} else {
				showUnreachableToast();
			}
			break;
		case R.id.ll_nvr_video:
			if (isImsReady()) {
				Intent i = new Intent(context, RemoteVideoActivity.class);
				i.putExtra("isNvr", true);
				startActivity(i);
			} else {
				showUnreachableToast();
			}
			break;
		case R.id.ll_more_pushsetting:
			if (isImsReady())
				startActivity(new Intent(context, MsgPushSettingActivity.class));
			else
				showUnreachableToast();
			break;
		case R.id.ll_more_download:
			if (isImsReady())
				startActivity(new Intent(context, DownloadActivity.class));
			else
				showUnreachableToast();
			break;
		case R.id.ll_more_publicipc:
			if (isImsReady())
				startActivity(new Intent(context, SetPublicIpcActivity.class));
			else
				showUnreachableToast();
			break;
		case R.id.ll_more_shareipc:
			if (isImsReady()) {
				startActivity(new Intent(context, ShareActivity.class));
				// The analytics event is sent only on the gated path, after the share screen is
				// started, and carries a single "ShareIPC" to "true" pair.
				Map<String, String> shareIpc = new HashMap<String, String>();
				shareIpc.put("ShareIPC", "true");
				CustomActionAgent.reportCustomEvent(context, "ShareIPC", shareIpc);
			} else
				showUnreachableToast();
			break;
		case R.id.ll_shot:
			// The shot, audio and video rows all open LocalMediaActivity and differ only in the
			// MediaFileHelper type constant put under "type"; none of them is gated by isImsReady.
			Intent shot = new Intent(context, LocalMediaActivity.class);
			shot.putExtra("type", MediaFileHelper.TYPE_SHOT);
			startActivity(shot);
			break;
		case R.id.ll_more_guide:
			startActivity(new Intent(context, QuickHelpActivity.class));
			break;
		case R.id.ll_more_propose:
			startActivity(new Intent(context, ProposalActivity.class));
			break;
		case R.id.ll_more_app_share:
			// App sharing runs without the isImsReady check and always reports a "ShareAPP" event
			// afterwards.
			new ShareHelper(context).share();
			Map<String, String> share = new HashMap<String, String>();
			share.put("ShareAPP", "true");
			CustomActionAgent.reportCustomEvent(context, "ShareAPP", share);
			break;
		case R.id.ll_more_update:
			// A manual check shows toasts, resets the check state to STATE_UNCHECKED before
			// checking, and uses direct download mode.
			UpdateHelper updateHelper = new UpdateHelper(context);
			updateHelper.setShowToast(true);
			updateHelper.setCheckState(UpdateHelper.CheckState.STATE_UNCHECKED);
			updateHelper.checkUpdate(UpdateHelper.DownloadMode.MODE_DIRECT);
			break;
		case R.id.ll_more_about:
			startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.ll_audio_rec:
			Intent audio = new Intent(context, LocalMediaActivity.class);
			audio.putExtra("type", MediaFileHelper.TYPE_AUDIO);
			startActivity(audio);
			break;
		case R.id.ll_video_rec:
			Intent video = new Intent(context, LocalMediaActivity.class);
			video.putExtra("type", MediaFileHelper.TYPE_VIDEO);
			startActivity(video);
			break;
		}
	}

	/**
	 * 显示dialog.
	 * 
	 * @param id
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		// Only id 0 (dialogId, a compile-time constant and so allowed as a case label) builds a
		// custom dialog; every other id is passed to the superclass.
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		switch (id) {
		case dialogId:
			// 账号注销对话框.
			builder.setTitle("提示").setMessage("确定注销此帐号?").setPositiveButton("确定",
					new MoreFuncLogoutListener(this)).setNegativeButton("取消",
					new MoreFuncCancelListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * User type 0 (Normal) counts as ready, and any other type blocks the guarded rows.
	 */
	private boolean isImsReady() {
		// Reads the shared application state on each call, so a change of user type takes effect
		// on the next tap.
		return 0 == MyApplication.mImsInfo.getUserTypeCode();
	}

	private void showUnreachableToast(){
		// Short toast shown by every gated row when isImsReady returns false.
		Toast.makeText(context, "亲,此路不通哦~", Toast.LENGTH_SHORT).show();
	}
}
