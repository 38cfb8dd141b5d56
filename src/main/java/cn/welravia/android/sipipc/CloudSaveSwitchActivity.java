/*
 * Edits a device's cloud-save settings: an on/off switch, a seven-character week string and a
 * 24-character time string. onCreate reads the device name, MAC, id and URI from the intent
 * extras. It builds an IpMessageSender addressed to the trimmed URI, wires the views to shared
 * listener objects and starts a query task for the current settings. uploadCloudSave sends the
 * settings to the device as an XML text message, while sendCloudSave only writes them to the local
 * per-device config store.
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

import cn.welravia.android.sipipc.async.QueryTask;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.storage.IpcConfigStore;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.pushmessage.TimeRangeDialog;
import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.widget.WeekSelectDialog;

public class CloudSaveSwitchActivity extends MyActivity{

	private Button saveButton;
	private ImageButton backButton;
	 CheckBox pushSwitch;
	private RelativeLayout  weekTimeLayout;
	private RelativeLayout  timeRangeLayout;
	TextView weekTimeValue;
	TextView  timeRangeValue;
	private IpMessageSender cloudSaveManager;
	
	private String ipcName;
	private String ipcMac;
	private String ipcId;
	private String ipcUri;
	
	/**
	 * Defaults that initViews renders before any query result: seven characters for the week
	 * selector and 24 for the time range.
	 */
	String weekValue = "0000001";
	String timeRangeValueCode = "100000000000000000000001";
	
	/**
	 * These are plain static ints, not compile-time constants, so they cannot be switch case
	 * labels; that is why onCreateDialog uses an if/else chain.
	 */
	static  int DIALOG_WEEK = 0;
	static int DIALOG_RANGE = 1;
	
	
	
	View.OnClickListener clickListener =new CloudSaveSwitchClickListener(this);

	
	private 	IpMessageSender.SendResultListener 	cloudSaveCallback =new CloudSaveSwitchResultCallback(this);
	
	CompoundButton.OnCheckedChangeListener checkedListener = new CloudSaveSwitchCheckedListener(this);
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_setcloudsaveswitch);
		mContext = this;
		Bundle b = this.getIntent().getExtras();
		// Each of the four extras must be present: Bundle.get returns null for a missing key, and
		// the toString call would then throw.
		ipcName = b.get("IpcName").toString();
		ipcMac = b.get("IpcMac").toString();
		ipcId = b.get("IpcId").toString();
		ipcUri = b.get("IpcUri").toString();
		// Sending goes to the URI after IpcInfo.trimIpcId, and send results are reported to
		// cloudSaveCallback.
		cloudSaveManager = new IpMessageSender(mContext, IpcInfo.trimIpcId(ipcUri), cloudSaveCallback);
		initViews();
		// The query runs asynchronously after the views exist, so the defaults set in initViews
		// are what appears first.
		fetchSettings();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	
	private void initViews(){
		saveButton=(Button)findViewById(R.id.btSave);
		backButton=(ImageButton)findViewById(R.id.btBack);
		pushSwitch =(CheckBox)findViewById(R.id.switchPush);
		weekTimeLayout=(RelativeLayout)findViewById(R.id.rl_weektime);
		timeRangeLayout=(RelativeLayout)findViewById(R.id.rl_timerange);
		weekTimeValue=(TextView)findViewById(R.id.tvWeekTimeValue);
		timeRangeValue=(TextView)findViewById(R.id.tvTimeRangeValue);
		
		
		saveButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		pushSwitch.setOnCheckedChangeListener(checkedListener);
		weekTimeLayout.setOnClickListener(clickListener);
		timeRangeLayout.setOnClickListener(clickListener);
		
		// Both labels are derived once from the current strings; code that later changes weekValue
		// or timeRangeValueCode has to refresh these TextViews itself.
		weekTimeValue.setText(WeekSelectDialog.describeWeekMask(weekValue));
		timeRangeValue.setText(TimeRangeDialog.formatRange(TimeRangeDialog.bitmaskToStartLength(timeRangeValueCode)));
	}
	
	@Override
	protected Dialog onCreateDialog(int which) {
		// Activity.showDialog(int) calls this only once per id and then reuses the returned
		// dialog, so each dialog keeps the values it was built with unless it is updated
		// elsewhere.
		Dialog result;
		if (which == DIALOG_WEEK) {
			// Assemble time range dialog
			TimeRangeDialog rangeDlg = new TimeRangeDialog(mContext);
			result = rangeDlg;
			rangeDlg.setRange(TimeRangeDialog
					.bitmaskToStartEnd(timeRangeValueCode));
			rangeDlg.setListener(new CloudSaveSwitchLevelCallback(this));
			rangeDlg.show();

		} else if (which == DIALOG_RANGE) {
			// Create week select dialog
			WeekSelectDialog daySelect = new WeekSelectDialog(mContext, new CloudSaveSwitchPickCallback(this), weekValue);
			result = daySelect;
			daySelect.show();

		} else {
			// Any id other than the two request codes falls back to the superclass.
			result = super.onCreateDialog(which);
		}
		return result;
	}
	
	/**
	 * Stores the settings only locally, in the IpcConfigStore for this ipcId, with the switch
	 * saved as "1" or "0"; nothing is sent to the device here.
	 */
	protected void sendCloudSave(boolean enabled, String week, String time) {
		IpcConfigStore  configStore=new IpcConfigStore(mContext, ipcId);
		configStore.setCloudSwitch(enabled ? "1" : "0");
		configStore.setCloudWeek(week);
		configStore.setCloudHour(time);
	}
	
	final void uploadCloudSave(boolean enabled, String week, String time) {
		StringBuffer b = new StringBuffer();
		// With the defaults and enabled true, this yields
		// <cloud_save><on>1</on><week>0000001</week><time>100000000000000000000001</time></cloud_save>.
		b.append("<cloud_save>");
		b.append("<on>").append(enabled ? "1" : "0").append("</on>");
		b.append("<week>").append(week).append("</week>");
		b.append("<time>").append(time).append("</time>");
		b.append("</cloud_save>");
		cloudSaveManager.setReported(false);
		cloudSaveManager.sendText(b.toString());
		showDialog("请稍等...");
	}
	
	
	private void fetchSettings() {
		// Fire cloud save query task
		QueryTask ct = new QueryTask(mContext, ipcId, new CloudSaveSwitchQueryCallback(this), true, ipcMac, DeviceConfig.cloudSaveFeature);
		ct.execute("");
	}
	
	
	
}
