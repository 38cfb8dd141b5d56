/*
 * Screen for viewing and changing a camera's Wi-Fi settings. onCreate reads four intent extras,
 * builds an IpMessageSender for the trimmed URI with VideoWifiSwitchCallback, then sets up the
 * views and queries the camera's Wi-Fi feature through QueryTask. editMode decides whether the
 * inputs can be edited, and updateViewState applies it. applyWifiSwitch sends a wifi_control XML
 * message and shows a wait dialog, and saveWifiConfig keeps the values locally per camera.
 */
package cn.welravia.android.sipipc;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.async.QueryTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.sipipc.storage.IpcConfigStore;

public class VideoWifiSwitchActivity extends MyActivity {
	String ipcId;
	private String ipcName;
	private String ipcMac;
	private IpMessageSender ipcClient;
	private String ipcUri;
	/**
	 * Read only by updateViewState, so any change must be followed by a call to it.
	 */
	boolean editMode;
	private Button saveButton;
	private ImageButton backButton;
	CheckBox wifiSwitchCheck;
	EditText wifiNameInput;
	EditText wifiPwdInput;
	private LinearLayout pwdLayout;
	private TextView currentWifiText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_setvideowifi);
		editMode = false;
		mContext = this;
		// All four extras must be present: a missing key makes get return null and toString throw.
		Bundle bundle = this.getIntent().getExtras();
		ipcName = bundle.get("IpcName").toString();
		ipcMac = bundle.get("IpcMac").toString();
		ipcId = bundle.get("IpcId").toString();
		ipcUri = bundle.get("IpcUri").toString();
		// responseCallback is a field initializer, so it is already set when onCreate runs even
		// though it is declared at the end of the class.
		ipcClient = new IpMessageSender(mContext,
				IpcInfo.trimIpcId(ipcUri),
				responseCallback);

		initViews();
		loadWifiInfo();

	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}

	private void initViews() {
		saveButton = (Button) findViewById(R.id.btSave);
		backButton = (ImageButton) findViewById(R.id.btBack);
		wifiSwitchCheck = (CheckBox) findViewById(R.id.cbWifiSwitch);
		wifiNameInput = (EditText) findViewById(R.id.et_wifiname);
		wifiPwdInput = (EditText) findViewById(R.id.et_wifipwd);
		pwdLayout = (LinearLayout) findViewById(R.id.ll_edit_pwd);
		currentWifiText = (TextView) findViewById(R.id.tv_get_curwifiname);
		// setFlags replaces all of the paint's flags with just the underline flag.
		currentWifiText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// editMode is false here, so the screen opens in view mode with inputs disabled.
		updateViewState();
		saveButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		currentWifiText.setOnClickListener(clickListener);
		wifiSwitchCheck.setOnCheckedChangeListener(checkedListener);
	}

	View.OnClickListener clickListener = new VideoWifiClickListener(this);
	CompoundButton.OnCheckedChangeListener checkedListener = new VideoWifiCheckListener(this);

	/**
	 * Edit mode shows the done icon and the password row and enables the switch and name input;
	 * the current-Wi-Fi link appears only when the phone is on Wi-Fi. View mode shows the other
	 * icon, hides the row and link and disables both inputs.
	 */
	final void updateViewState() {
		if (editMode) {
			saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_icon_done));
			pwdLayout.setVisibility(View.VISIBLE);
			wifiSwitchCheck.setEnabled(true);
			wifiNameInput.setEnabled(true);
			// When not on Wi-Fi the link keeps whatever visibility it had before.
			if (Toolkits.isCurrWiFiConnected(mContext)) {
				currentWifiText.setVisibility(View.VISIBLE);
			}
		} else {
			saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_more));
			pwdLayout.setVisibility(View.GONE);
			wifiSwitchCheck.setEnabled(false);
			wifiNameInput.setEnabled(false);
			currentWifiText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * For on=true, name Home and password abc it sends
	 * <wifi_control><on>1</on><ssid_name>Home</ssid_name><key>abc</key></wifi_control>. Name and
	 * password go into the text verbatim.
	 */
	final void applyWifiSwitch(boolean on, String wifiName, String wifiPwd) {

		StringBuilder builder = new StringBuilder();
		builder.append("<wifi_control><on>").append(on ? "1" : "0")
				.append("</on>").append("<ssid_name>").append(wifiName)
				.append("</ssid_name>").append("<key>").append(wifiPwd)
				.append("</key>").append("</wifi_control>");
		// The sender's reported flag is reset before each send.
		ipcClient.setReported(false);
		ipcClient.sendText(builder.toString());
		showDialog("请稍等...");
	}

	protected void saveWifiConfig(String ipcId, boolean wifiOpen,
			String wifiName, String wifiPwd) {
		// Values are stored per ipcId, with the open flag kept as the string 1 or 0.
		IpcConfigStore ipcStore = new IpcConfigStore(mContext, ipcId);
		ipcStore.setWifiOpen(wifiOpen ? "1" : "0");
		ipcStore.setWifiName(wifiName);
		ipcStore.setWifiPsw(wifiPwd);
	}

	private void loadWifiInfo() {

		// The query uses the camera id and MAC with the Wi-Fi control feature;
		// VideoWifiInfoCallback receives the result.
		QueryTask queryTask = new QueryTask(mContext, ipcId,
				new VideoWifiInfoCallback(this), true, ipcMac,
				DeviceConfig.wifiControlFeature);
		queryTask.execute(new String[] { "" });
	}

	private IpMessageSender.SendResultListener responseCallback = new VideoWifiSwitchCallback(this);
	
}
