/*
 * Edits a camera's motion detection settings: the push, picture and record switches, the armed
 * weekdays and the armed hours. Camera name, MAC, id and URI come from the intent extras. On
 * create, the views get shared listeners and default labels, and a QueryTask loads the current
 * settings into MonitorSwitchLoadCallback. sendMotionSettings sends the settings to the camera as
 * XML text through IpMessageSender, whose result goes to MonitorSwitchSaveCallback.
 * saveMotionSettings writes them to the per-camera IpcConfigStore.
 */
package cn.welravia.android.sipipc;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.storage.IpcConfigStore;
import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.pushmessage.TimeRangeDialog;
import cn.welravia.android.sipipc.async.QueryTask;
import cn.welravia.android.widget.WeekSelectDialog;

public class MonitorSwitchActivity extends MyActivity {
	private Button saveButton;
	private ImageButton backButton;
	CheckBox pushSwitch, pictureSwitch, videoSwitch;
	private RelativeLayout weekTimeLayout;
	private RelativeLayout timeRangeLayout;

	TextView weekTimeText;
	TextView timeRangeText;


	/**
	 * Sends text to the camera id trimmed from ipcUri and reports each result to motionCallback.
	 */
	private IpMessageSender motionClient;

	private String ipcName;
	private String ipcMac;
	private String ipcId;
	private String ipcUri;

	/**
	 * These two strings seed the initial labels and the dialogs built in onCreateDialog. They are
	 * package visible, so other classes in the package can replace them.
	 */
	String defaultWeekTime = "1011110"; // 默认布防星期
	String defaultTimeRange = "000000000000011000000000"; // 默认布防时段(按小时)

	/**
	 * Ids passed to showDialog, which onCreateDialog compares against.
	 */
	static int DIALOG_TIME_RANGE = 0;
	static int DIALOG_WEEK = 1;

	/**
	 * One listener serves every clickable view and one serves all three check boxes.
	 */
	View.OnClickListener clickListener = new MonitorSwitchClickListener(this);
	CompoundButton.OnCheckedChangeListener checkedListener = new MonitorSwitchCheckListener(this);
	private IpMessageSender.SendResultListener motionCallback = new MonitorSwitchSaveCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_setmonitorswitch);
		mContext = this;

		// All four extras must be present, because get(...).toString() needs a non-null value.
		ipcName = getIntent().getExtras().get("IpcName").toString();
		ipcMac = getIntent().getExtras().get("IpcMac").toString();
		ipcId = getIntent().getExtras().get("IpcId").toString();
		ipcUri = getIntent().getExtras().get("IpcUri").toString();

		// 监控设置
		motionClient = new IpMessageSender(mContext, IpcInfo.trimIpcId(ipcUri), motionCallback);
		bindViews();
		loadSettings();
	}

	@Override
	public void onBackPressed() {
		// Calls finish and then the default back handling, and either one ends this activity.
		finish();
		super.onBackPressed();
	}

	private void bindViews() {
		saveButton = (Button) findViewById(R.id.btSave);
		backButton = (ImageButton) findViewById(R.id.btBack);
		pushSwitch = (CheckBox) findViewById(R.id.switchPush);
		pictureSwitch = (CheckBox) findViewById(R.id.switch_picture);
		videoSwitch = (CheckBox) findViewById(R.id.switch_video);
		weekTimeLayout = (RelativeLayout) findViewById(R.id.rl_weektime);
		timeRangeLayout = (RelativeLayout) findViewById(R.id.rl_timerange);
		weekTimeText = (TextView) findViewById(R.id.tvWeekTimeValue);
		timeRangeText = (TextView) findViewById(R.id.tvTimeRangeValue);

		saveButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		weekTimeLayout.setOnClickListener(clickListener);
		timeRangeLayout.setOnClickListener(clickListener);
		pushSwitch.setOnCheckedChangeListener(checkedListener);
		pictureSwitch.setOnCheckedChangeListener(checkedListener);
		videoSwitch.setOnCheckedChangeListener(checkedListener);

		// The time label converts the mask with bitmaskToStartLength, while the dialog uses
		// bitmaskToStartEnd.
		weekTimeText.setText(WeekSelectDialog.describeWeekMask(defaultWeekTime));
		timeRangeText.setText(TimeRangeDialog.formatRange(TimeRangeDialog
				.bitmaskToStartLength(defaultTimeRange)));
	}

	@Override
	protected Dialog onCreateDialog(int callType) {
		Dialog dialog = null;
		// Each dialog is shown here as well as returned, and its result goes to
		// MonitorSwitchPushCallback or MonitorSwitchAreaCallback.
		if (callType == DIALOG_TIME_RANGE) {
			// 布防时段
			dialog = new TimeRangeDialog(mContext);
			((TimeRangeDialog) dialog).setRange(TimeRangeDialog
					.bitmaskToStartEnd(defaultTimeRange));
			((TimeRangeDialog) dialog).setListener(new MonitorSwitchPushCallback(this));
			dialog.show();
		} else if (callType == DIALOG_WEEK) {
			dialog = new WeekSelectDialog(mContext, new MonitorSwitchAreaCallback(this), defaultWeekTime);
			dialog.show();
		} else {
			dialog = super.onCreateDialog(callType);
		}
		return dialog;
	}


	/**
	 * Writes each flag as "1" or "0", plus the week and hour strings, into the store keyed by
	 * ipcId. updateWeek is stored as the monitor switch.
	 */
	protected void saveMotionSettings(boolean updateWeek, boolean picAlarm,
			boolean rcdAlarm, String motionWeek, String motionTime) {

		IpcConfigStore cache = new IpcConfigStore(mContext, ipcId);
		cache.setMonitorSwitch(updateWeek ? "1" : "0");
		cache.setMonitorPicAlarm(picAlarm ? "1" : "0");
		cache.setMonitorRcdAlarm(rcdAlarm ? "1" : "0");
		cache.setMonitorWeek(motionWeek);
		cache.setMonitorHour(motionTime);
	}


	final void sendMotionSettings(boolean updateWeek, boolean picAlarm,
			boolean rcdAlarm, String motionWeek, String motionTime) {

		// Example: true, false, true, "1011110", t gives
		// <motion_detect><on>1</on><picture_alarm>0</picture_alarm><record_alarm>1</record_alarm><week>1011110</week><time>t</time></motion_detect>.
		StringBuilder msgContent = new StringBuilder();
		msgContent.append("<motion_detect>");
		msgContent.append("<on>").append(updateWeek ? "1" : "0").append("</on>");
		msgContent.append("<picture_alarm>").append(picAlarm ? "1" : "0").append("</picture_alarm>");
		msgContent.append("<record_alarm>").append(rcdAlarm ? "1" : "0").append("</record_alarm>");
		msgContent.append("<week>").append(motionWeek).append("</week>");
		msgContent.append("<time>").append(motionTime).append("</time>");
		msgContent.append("</motion_detect>");

		String content = msgContent.toString();
		// The reported flag is reset before each send, and a wait dialog follows.
		motionClient.setReported(false);
		motionClient.sendText(content);
		showDialog("请稍等...");
	}

	private void loadSettings() {
		// Queries by camera id and MAC for the motion detection feature. The true flag and the
		// single empty string argument are passed as given.
		QueryTask syncTask = new QueryTask(mContext, ipcId,
				new MonitorSwitchLoadCallback(this),
				true, ipcMac, DeviceConfig.motionDetectFeature);
		syncTask.execute(new String[] { "" });
	}
}
