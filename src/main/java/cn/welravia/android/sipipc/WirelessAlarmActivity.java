/*
 * Screen for a camera's three wireless-alarm switches: push, picture and video recording. onCreate
 * reads four intent extras and builds an IpMessageSender with WirelessAlarmSwitchCallback. It then
 * wires the save and back buttons and the three check boxes to shared listeners and queries the
 * current settings. sendAlarmXml sends the states as a wireless_alarm message; saveAlarmConfig
 * keeps them locally per camera as 1 or 0 strings.
 */
package cn.welravia.android.sipipc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import cn.welravia.android.sipipc.async.QueryTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.sipipc.storage.IpcConfigStore;

public class WirelessAlarmActivity extends MyActivity {
	private String ipcId;
	private String ipcName;
	private String ipcMac;
	private IpMessageSender ipcClient;
	private String ipcUri;
	private Button saveButton;
	private ImageButton backButton;
	CheckBox pushSwitch;
	CheckBox pictureSwitch;
	CheckBox videoSwitch;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wireless_alarm);
		mContext = this;
		// All four extras must be present, or toString on a null value throws.
		Bundle bundle = this.getIntent().getExtras();
		ipcName = bundle.get("IpcName").toString();
		ipcMac = bundle.get("IpcMac").toString();
		ipcId = bundle.get("IpcId").toString();
		ipcUri = bundle.get("IpcUri").toString();
		// responseCallback is a field initializer, so it is set before onCreate runs despite its
		// later declaration.
		ipcClient = new IpMessageSender(mContext,
				IpcInfo.trimIpcId(ipcUri),
				responseCallback);

		initViews();
		loadAlarmSettings();

	}

	private void initViews() {
		saveButton = (Button) findViewById(R.id.btSave);
		backButton = (ImageButton) findViewById(R.id.btBack);
		pushSwitch = (CheckBox) findViewById(R.id.switchPush);
		pictureSwitch = (CheckBox) findViewById(R.id.switch_picture);
		videoSwitch = (CheckBox) findViewById(R.id.switch_video);

		saveButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		pushSwitch.setOnCheckedChangeListener(checkedListener);
		pictureSwitch.setOnCheckedChangeListener(checkedListener);
		videoSwitch.setOnCheckedChangeListener(checkedListener);
	}

	/**
	 * Each flag is stored as the string 1 or 0 under this screen's ipcId; recordOn maps to the
	 * record-alarm entry.
	 */
	protected void saveAlarmConfig(boolean pushOn, boolean pictureOn,
			boolean recordOn) {

		IpcConfigStore ipcStore = new IpcConfigStore(mContext, ipcId);
		ipcStore.setAlarmSwitch(pushOn ? "1" : "0");
		ipcStore.setAlarmPicAlarm(pictureOn ? "1" : "0");
		ipcStore.setAlarmRcdAlarm(recordOn ? "1" : "0");

	}

	/**
	 * Queries the camera with the motion-detect tag; without a platform config, the switches kept
	 * by saveAlarmConfig are shown.
	 */
	private void loadAlarmSettings() {
		QueryTask queryTask = new QueryTask(mContext, ipcId,
				new WirelessAlarmInfoCallback(this), true, ipcMac,
				DeviceConfig.motionDetectTag, DeviceConfig.wirelessAlarmFeature);
		queryTask.execute(new String[] { "" });
	}

	View.OnClickListener clickListener = new WirelessAlarmClickListener(this);
	CompoundButton.OnCheckedChangeListener checkedListener = new WirelessAlarmCheckListener(this);

	private IpMessageSender.SendResultListener responseCallback = new WirelessAlarmSwitchCallback(this);
	/**
	 * For pushOn true, pictureOn false and recordOn true it sends
	 * <wireless_alarm><num>1</num><on>1</on><picturealarm>0</picturealarm><recordalarm>1</recordalarm></wireless_alarm>.
	 * num is always 1, and no wait dialog is shown.
	 */
	final void sendAlarmXml(boolean pushOn, boolean pictureOn,
			boolean recordOn) {

		StringBuilder builder = new StringBuilder();
		builder.append("<wireless_alarm><num>1</num><on>").append(pushOn ? "1" : "0")
				.append("</on>").append("<picturealarm>")
				.append(pictureOn ? "1" : "0").append("</picturealarm>")
				.append("<recordalarm>").append(recordOn ? "1" : "0")
				.append("</recordalarm>").append("</wireless_alarm>");
		// As in the Wi-Fi screen, the reported flag is reset before every send.
		ipcClient.setReported(false);
		ipcClient.sendText(builder.toString());
	}
	
}
