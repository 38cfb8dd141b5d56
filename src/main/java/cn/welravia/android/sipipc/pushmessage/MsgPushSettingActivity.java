/*
 * Screen for push-alert settings. onCreate binds the switches, labels and rows, then starts a sync
 * whose listener fills settings and the widgets. Each switch change writes into settings and,
 * unless updating is set, uploads the whole object. The master switch also persists locally,
 * enables or greys the other rows, and starts or stops message handling on the app's push manager.
 * The time-range row opens a TimeRangeDialog, whose listener stores the chosen range and uploads
 * it.
 */
package cn.welravia.android.sipipc.pushmessage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.async.SyncDataTask;
import cn.welravia.android.sipipc.async.SyncPushMessageTask;

public class MsgPushSettingActivity extends MyActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Id 0 is the only dialog id handled in onCreateDialog; other ids go to the superclass.
	 */
	private static int timeRangeDialogId = 0;
	
	/**
	 * Null until the initial sync succeeds; the switch handlers, save and the dialog all read it
	 * and so rely on that sync having finished.
	 */
	PushSettings settings;
	
	CheckBox pushSwitch;
	CheckBox eventSwitch;
	CheckBox onlineSwitch;
	CheckBox telSwitch;
	CheckBox msgSwitch;
	CheckBox dormantSwitch;
	
	private TextView timeRangeLabel;
	TextView timeRangeValue;
	
	private TextView eventLabel;
	private TextView onlineLabel;
	private TextView telLabel;
	private TextView msgLabel;
	private TextView dormantLabel;
	
	private LinearLayout timeRangeLayout;
	private LinearLayout eventLayout;
	private LinearLayout onlineLayout;
	private LinearLayout telLayout;
	private LinearLayout msgLayout;
	private LinearLayout dormantLayout;
	
	/**
	 * Raised by SettingsSyncListener while it sets the switches from code, so the resulting
	 * onCheckedChanged calls skip uploads and the dormant toggle and toast.
	 */
	boolean updating = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_remind_setting);
		
		pushSwitch = (CheckBox) findViewById(R.id.switchPush);
		eventSwitch = (CheckBox) findViewById(R.id.switchEvent);
		onlineSwitch = (CheckBox) findViewById(R.id.switchOnline);
		telSwitch = (CheckBox) findViewById(R.id.switchTel);
		msgSwitch = (CheckBox) findViewById(R.id.switchMsg);
		dormantSwitch = (CheckBox) findViewById(R.id.switchDormant);
		
		timeRangeLabel = (TextView) findViewById(R.id.tvTimeRange);
		timeRangeValue = (TextView) findViewById(R.id.tvTimeRangeValue);
		eventLabel = (TextView) findViewById(R.id.tvEvent);
		onlineLabel = (TextView) findViewById(R.id.tvOnline);
		telLabel = (TextView) findViewById(R.id.tvTel);
		msgLabel = (TextView) findViewById(R.id.tvMsg);
		dormantLabel = (TextView) findViewById(R.id.tvDormant);
		
		timeRangeLayout = (LinearLayout) findViewById(R.id.llTimeRange);
		eventLayout = (LinearLayout) findViewById(R.id.llEvent);
		onlineLayout = (LinearLayout) findViewById(R.id.llOnline);
		telLayout = (LinearLayout) findViewById(R.id.llTel);
		msgLayout = (LinearLayout) findViewById(R.id.llMsg);
		dormantLayout = (LinearLayout) findViewById(R.id.llDormant);
		
		timeRangeLayout.setOnClickListener(this);
		pushSwitch.setOnCheckedChangeListener(this);
		eventSwitch.setOnCheckedChangeListener(this);
		onlineSwitch.setOnCheckedChangeListener(this);
		telSwitch.setOnCheckedChangeListener(this);
		msgSwitch.setOnCheckedChangeListener(this);
		dormantSwitch.setOnCheckedChangeListener(this);
		
		// Loads the stored settings; on failure the listener shows a toast and finishes this
		// screen.
		new SyncPushMessageTask(this, new SettingsSyncListener(this)
				, true).execute(new String[0]);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSave: {
			// 保存数据
			SettingActivity.setMessageEnabled(mContext, settings.pushEnabled);
			SettingActivity.setMessageDormant(mContext, settings.dormantEnabled);

			SyncDataTask task = new SyncDataTask(this
					, new DataUploadListener(this), settings);
			task.execute(new String[0]);
			break;
		}
		case R.id.btBack: {
			finish();
			break;
		}
		case R.id.llTimeRange: {
			// removeDialog forces onCreateDialog to run again, so each opening builds a fresh
			// dialog seeded with the current settings.timeRange instead of reusing a cached one.
			removeDialog(timeRangeDialogId);
			showDialog(timeRangeDialogId);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == timeRangeDialogId) {
			TimeRangeDialog d = new TimeRangeDialog(mContext);
			dialog = d;
			d.setTimeRange(settings.timeRange);
			d.setListener(new TimeRangePickerListener(this));
			d.show();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {            
		case R.id.switchPush: {
			settings.pushEnabled = isChecked;
			SettingActivity.setMessageEnabled(mContext, isChecked);
			
			// Every dependent row, switch and label follows the master switch: enabled with black
			// text when on, disabled with dark grey text when off.
			timeRangeLayout.setEnabled(isChecked);
			eventLayout.setEnabled(isChecked);
			onlineLayout.setEnabled(isChecked);
			telLayout.setEnabled(isChecked);
			msgLayout.setEnabled(isChecked);
			dormantLayout.setEnabled(isChecked);
			
			eventSwitch.setEnabled(isChecked);
			onlineSwitch.setEnabled(isChecked);
			telSwitch.setEnabled(isChecked);
			msgSwitch.setEnabled(isChecked);
			dormantSwitch.setEnabled(isChecked);
			
			int color =  getResources().getColor(isChecked ?
					android.R.color.black : android.R.color.darker_gray);
			timeRangeLabel.setTextColor(color);
			timeRangeValue.setTextColor(color);
			eventLabel.setTextColor(color);
			onlineLabel.setTextColor(color);
			telLabel.setTextColor(color);
			msgLabel.setTextColor(color);
			dormantLabel.setTextColor(color);
			
			uploadSettings();
			
			// This runs even while updating, so when the sync restores the master switch it also
			// starts or stops handling. With push on, the stored dormant flag chooses between
			// noSleepStart and noSleepEnd.
			if (settings.pushEnabled) {
				MyApplication.mMessagePushManager.startHandling();
				
				if (SettingActivity.isMessageDormant(mContext)) {
					MyApplication.noSleepStart(mContext);
				} else {
					MyApplication.noSleepEnd(mContext);
				}
			} else {
				MyApplication.mMessagePushManager.stopHandling();
			}
			
			// The block above enabled tel and msg unconditionally, so turning the master switch on
			// re-checks them. For example, with event and online both off they are greyed again.
			if (isChecked) {
				updateTelMsgEnabled();
			}
			break;
		}
		case R.id.switchEvent: {
			settings.eventEnabled = isChecked;
			uploadSettings();
			// Tel and msg depend on event or online being checked, so both alert-type switches
			// re-evaluate them.
			updateTelMsgEnabled();
			break;
		}
		case R.id.switchOnline: {
			settings.onlineEnabled = isChecked;
			uploadSettings();
			updateTelMsgEnabled();
			break;
		}
		case R.id.switchMsg: {
			settings.msgEnabled = isChecked;
			uploadSettings();
			break;
		}
		case R.id.switchTel: {
			settings.telEnabled = isChecked;
			uploadSettings();
			break;
		}
		case R.id.switchDormant: {
			settings.dormantEnabled = isChecked;
			// The dormant flag is saved locally and not uploaded here. The no-sleep change and the
			// toast happen only for user changes, not during sync.
			SettingActivity.setMessageDormant(mContext, settings.dormantEnabled);
			
			if (!updating) {
				if (settings.dormantEnabled) {
					MyApplication.noSleepStart(mContext);
				} else {
					MyApplication.noSleepEnd(mContext);
				}
				showToast("参数设置成功!");
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Uploads the whole settings object after a single change and reports through
	 * ParamSaveListener; nothing is sent while updating.
	 */
	final void uploadSettings() {
		if (! updating) {
			new SyncDataTask(this, new ParamSaveListener(this), settings)
					.execute(new String[0]);
		}
	}
	
	/**
	 * Tel and msg are usable only while at least one alert type (event or online) is checked. This
	 * method reads only those two switches, not the master switch.
	 */
	final void updateTelMsgEnabled() {
		if (eventSwitch.isChecked() || onlineSwitch.isChecked()) {
			telSwitch.setEnabled(true);
			msgSwitch.setEnabled(true);
			telLabel.setTextColor(
					getResources().getColor(android.R.color.black));
			msgLabel.setTextColor(
					getResources().getColor(android.R.color.black));
		} else {
			telSwitch.setEnabled(false);
			msgSwitch.setEnabled(false);
			telLabel.setTextColor(
					getResources().getColor(android.R.color.darker_gray));
			msgLabel.setTextColor(
					getResources().getColor(android.R.color.darker_gray));
		}
	}
	
}
