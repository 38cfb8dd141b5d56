/*
 * Per-camera settings screen built from R.xml.preference, together with static helpers that read
 * and write app-wide values in the default SharedPreferences. The screen takes the IpcName,
 * IpcMac, IpcId and IpcUri extras and hides the Wi-Fi, monitor and cloud-save entries when
 * messages are not supported. It renames the camera through RenameIpcTask and opens sub-screens,
 * passing the same four extras. Every setter commits immediately, and every getter supplies its
 * own default for a key that was never written.
 */
package cn.welravia.android.sipipc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import cn.welravia.android.sipipc.async.RenameIpcTask;
import cn.welravia.android.sipipc.model.IpcConfigItem;

/**设置页面
 *
 */
public class SettingActivity extends PreferenceActivity  implements 
		OnPreferenceChangeListener, OnPreferenceClickListener {
	private static String TAG = SettingActivity.class.getSimpleName();
	/**
	 * These keys must match the android:key values in R.xml.preference, because findPreference
	 * returns null for a key it cannot find.
	 */
	private static String ipcNameKey = "keyIpcName";
	private static String resetVideoKey = "resetVideo";
	private static String wifiKey = "setVideoWiFi";
	private static String monitorKey = "setMonitor";
	private static String cloudSaveKey = "setCloudSave";
	private static String wirelessAlarmKey = "setWirelessAlarm";
	private static String imageQualityKey = "setImageQuality";
	
	EditTextPreference ipcNamePreference;
	private Preference resetPreference;
	private Preference wifiPreference;
	private Preference monitorPreference;
	private Preference cloudSavePreference;
	private String ipcName;
    private String ipcMac;
    String ipcId;
    private String ipcUri;
    private boolean supportsMessage;
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preference);
		
		context = this;
		Bundle extras = this.getIntent().getExtras();
		// get(...).toString() needs all four extras to be present, since a missing one throws
		// NullPointerException. Because toString is used, an extra of any type is accepted.
		this.ipcName = extras.get("IpcName").toString();
		this.ipcMac = extras.get("IpcMac").toString();
		this.ipcId = extras.get("IpcId").toString();
		this.ipcUri = extras.get("IpcUri").toString();
		// Callers must send the key spelled exactly "SurportMessage". If it is absent, the value
		// is false.
		supportsMessage = this.getIntent().getBooleanExtra("SurportMessage", false);
		
		PreferenceScreen root = this.getPreferenceScreen();
		ipcNamePreference = (EditTextPreference)this.findPreference(ipcNameKey);
		resetPreference = (Preference)this.findPreference(resetVideoKey); 
		wifiPreference = (Preference)this.findPreference(wifiKey);
		monitorPreference = (Preference)this.findPreference(monitorKey);
		cloudSavePreference = (Preference)this.findPreference(cloudSaveKey);
		
		// Removed entries disappear from the screen, but the fields still reference them, so the
		// listener calls below still work.
		if (!supportsMessage) {
			root.removePreference(wifiPreference);
			root.removePreference(monitorPreference);
			root.removePreference(cloudSavePreference);
		}
		
		ipcNamePreference.setOnPreferenceChangeListener(this);
		resetPreference.setOnPreferenceClickListener(this);
		wifiPreference.setOnPreferenceClickListener(this);
		monitorPreference.setOnPreferenceClickListener(this);
		cloudSavePreference.setOnPreferenceClickListener(this);
		// The wireless-alarm and image-quality entries are never removed, so they are looked up
		// inline.
		this.findPreference(wirelessAlarmKey).setOnPreferenceClickListener(this);
		this.findPreference(imageQualityKey).setOnPreferenceClickListener(this);
		
		ipcNamePreference.setSummary(this.ipcName);
		ipcNamePreference.setText(this.ipcName);
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		// The return value tells the preference whether to store newValue: true stores it, false
		// keeps the previous text.
		boolean isClick = false;
		if (pref.getKey().equals(ipcNameKey)) {
			// Names longer than 50 characters trigger a toast. For example, a 50-character name
			// passes on to the rename task, while 51 characters do not.
			if (((String)newValue).length() > 50) {
				Toast.makeText(context, "名称太长！", Toast.LENGTH_LONG).show();
				isClick = true;
			} else {
				// getText() still returns the old name here, because the new value is applied only
				// after this listener returns. The task therefore receives ipcId, the old name and
				// the new name.
				new RenameIpcTask(this, new SettingResultCallback(this, newValue)).execute(ipcId, ipcNamePreference.getText(), (String)newValue);
			}
		}
		return isClick;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		// Always returns false, which leaves the framework's default click handling in place.
		boolean isClick = false;
        if (pref.getKey().equals(resetVideoKey)) {
        	// The reboot is only requested after confirmation. SettingLogoutClickListener handles
        	// the positive button and SettingNoopDialogListener the negative one.
        	new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要远程重启摄像头？")
    		.setPositiveButton("确定", new SettingLogoutClickListener(this))
    		.setNegativeButton("取消", new SettingNoopDialogListener(this)).show();
        } else if (pref.getKey().equals(wifiKey)) {
        	// Each sub-screen gets the same four extras, so a new entry must copy this pattern to
        	// pass the camera through.
        	Intent intent = new Intent(context, VideoWifiSwitchActivity.class);
			intent.putExtra("IpcName", this.ipcName);
	    	intent.putExtra("IpcMac", this.ipcMac);
	    	intent.putExtra("IpcId", this.ipcId);
	    	intent.putExtra("IpcUri", this.ipcUri);
	    	this.startActivity(intent);
        } else if (pref.getKey().equals(monitorKey)) {
        	Intent intent = new Intent(context, MonitorSwitchActivity.class);
			intent.putExtra("IpcName", this.ipcName);
	    	intent.putExtra("IpcMac", this.ipcMac);
	    	intent.putExtra("IpcId", this.ipcId);
	    	intent.putExtra("IpcUri", this.ipcUri);
	    	this.startActivity(intent);
        } else if (pref.getKey().equals(cloudSaveKey)) {
        	Intent intent = new Intent(context, CloudSaveSwitchActivity.class);
			intent.putExtra("IpcName", this.ipcName);
	    	intent.putExtra("IpcMac", this.ipcMac);
	    	intent.putExtra("IpcId", this.ipcId);
	    	intent.putExtra("IpcUri", this.ipcUri);
	    	this.startActivity(intent);
        } else if (pref.getKey().equals(wirelessAlarmKey)) {
        	Intent intent = new Intent(context, WirelessAlarmActivity.class);
			intent.putExtra("IpcName", this.ipcName);
	    	intent.putExtra("IpcMac", this.ipcMac);
	    	intent.putExtra("IpcId", this.ipcId);
	    	intent.putExtra("IpcUri", this.ipcUri);
	    	this.startActivity(intent);
        } else if (pref.getKey().equals(imageQualityKey)) {
        	Intent intent = new Intent(context, ImageQualityActivity.class);
			intent.putExtra("IpcName", this.ipcName);
	    	intent.putExtra("IpcMac", this.ipcMac);
	    	intent.putExtra("IpcId", this.ipcId);
	    	intent.putExtra("IpcUri", this.ipcUri);
	    	this.startActivity(intent);
        }
		return isClick;
	}
	

    /*
     * ===========================================
     * Global Preference Management
     * 
     * 全局参数存取 (SharedPreferences)
     *===========================================
     */
    public static void markFirstRunDone(Context context) {
    	 // Stores false, so isFirstRun reports true only until this method has been called once.
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putBoolean("FirstRunFlg", false);
    	 // commit writes synchronously on the calling thread and returns a success flag, which is
    	 // ignored here and in the other setters.
    	 editor.commit();
    }
    

	public static Boolean isFirstRun(Context context) {
		 SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
         // true when nothing has been stored yet, such as after a fresh install or cleared app
         // data.
         return pref.getBoolean("FirstRunFlg", true);
    }
  
    public static void setLastUser(Context context, String userName) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("KeyLastUsr", userName);
        editor.commit();
    }
    
    /*
     * 获取上次登录用户名
     */
    public static String getLastUser(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Empty string when no user has been saved.
    	return pref.getString("KeyLastUsr", "");
    }
    
    public static void setLastPassword(Context context, String userPwd) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("KeyLastPwd", userPwd);
        editor.commit();
    }
    
    public static String getLastPassword(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Empty string when no password has been saved or after clearLastPassword.
    	return pref.getString("KeyLastPwd", "");
    }

    public static void setLastUserType(Context context, int type) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("KeyLastUsrTyp", type);
        editor.commit();
    }
    
    public static int getLastUserType(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// -1 means no saved login; loadLoginInfo depends on this default.
    	return pref.getInt("KeyLastUsrTyp", -1);
    }
    
    public static boolean isMessageEnabled(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Messages count as enabled until setMessageEnabled stores false.
    	return pref.getBoolean("MessageEnableFlg", true);
    }

    public static void setMessageEnabled(Context context, boolean flag) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("MessageEnableFlg", flag);
        editor.commit();
    }
    
    public static boolean isMessageDormant(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Also defaults to true when never written.
    	return pref.getBoolean("MessageDormantFlg", true);
    }

    public static void setMessageDormant(Context context, boolean flag) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("MessageDormantFlg", flag);
        editor.commit();
    }
    
    public static void setSoftIpcNo(Context context, String softIpcNo) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("SoftIpcNo", softIpcNo);
        editor.commit();
    }
    
    public static String getSoftIpcNo(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Empty string when no number has been stored.
    	return pref.getString("SoftIpcNo", "");
    }

    /**
     * Reads the three stored values into a new item. Returns null when the type is the -1 default,
     * for example on first launch. A stored type of 0 or more returns the item even when the name
     * or password is empty.
     */
    public static IpcConfigItem loadLoginInfo(Context context) {
    	IpcConfigItem item = new IpcConfigItem();
    	item.itemId = getLastUserType(context);
    	item.ipcNo = getLastUser(context);
    	item.key = getLastPassword(context);
    	if (item.itemId == -1) {
    		item = null;
    	}
    	return item;
    }
    
    public static void saveLoginInfo(Context context, IpcConfigItem item) {
    	// A null context or item is ignored. Otherwise the three values are written with three
    	// separate commits, type first.
    	if (context == null || item == null){
    		return;
    	}
    	setLastUserType(context, item.itemId);
    	setLastUser(context, item.ipcNo);
    	setLastPassword(context, item.key);
    }
    
    public static void clearLastPassword(Context context) {
    	// Stores an empty string instead of removing the key; getLastPassword returns "" in both
    	// cases.
    	setLastPassword(context, "");
    }

    public static void setSavePwd(Context context, boolean flag) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("IsSavePwd", flag);
        editor.commit();
    }
    
    public static boolean isSavePwd(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Saving the password is on until set otherwise.
    	return pref.getBoolean("IsSavePwd", true);
    }
    
    /**
     * The help flags here and below follow one pattern: the getter defaults to true, meaning the
     * help should be shown, and the mark method stores false for good.
     */
    public static void markDvrHelpShown(Context context){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putBoolean("IsCallDVRHelpShow", false);
    	 editor.commit(); 	
    }
    
    public static boolean isDvrHelpShow(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getBoolean("IsCallDVRHelpShow", true);
    }
    
    public static void markPtzHelpShown(Context context){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putBoolean("IsCallPTZHelpShow", false);
    	 editor.commit(); 	
    }
    
    public static boolean isPtzHelpShow(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getBoolean("IsCallPTZHelpShow", true);
    }
    

    
    public static void markZoomHelpShown(Context context){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putBoolean("IsCallZoomHelpShow", false);
    	 editor.commit(); 	
    }
    
    public static boolean isZoomHelpShow(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getBoolean("IsCallZoomHelpShow", true);
    }
    
    
    public static void markRemoteFileDvrHelpShown(Context context){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putBoolean("IsRemoteFileDVRHelpShow", false);
    	 editor.commit(); 	
    }
    
    public static boolean isRemoteFileDvrHelpShow(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getBoolean("IsRemoteFileDVRHelpShow", true);
    }
    
    
   
    
    
    /**
     * Same pattern under its own key, IsHelpFirstRun.
     */
    public static void markHelpFirstRunDone(Context context){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putBoolean("IsHelpFirstRun", false);
    	 editor.commit(); 	
    }
    
    public static boolean isHelpFirstRun(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getBoolean("IsHelpFirstRun", true);
    }
    
    public static void markMyIpcMenuHelpShown(Context context){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putBoolean("IsMyIpcMenuHelpShow", false);
    	 editor.commit(); 	
    }
    
    public static boolean isMyIpcMenuHelpShow(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getBoolean("IsMyIpcMenuHelpShow", true);
    }
    
    public static void resetWifiTraffic(Context context){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 // Sets the Wi-Fi traffic counter back to 0.
    	 editor.putLong("TrafficWifi", 0);
    	 editor.commit(); 	
    }
    
    public static void addWifiTraffic(Context context, long traffic){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 // Read-add-write: for example, 1000 stored plus traffic 500 stores 1500. A sum beyond
    	 // Long.MAX_VALUE wraps negative under Java long arithmetic.
    	 editor.putLong("TrafficWifi", SettingActivity.getWifiTraffic(context) + traffic);
    	 editor.commit();     	
    }
    
    public static long getWifiTraffic(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getLong("TrafficWifi", 0);
    }
    
    public static void reset3gTraffic(Context context){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putLong("Traffic3G", 0);
    	 editor.commit(); 	
    }
    
    public static void add3gTraffic(Context context, long traffic){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 // Same read-add-commit as addWifiTraffic, but on the separate Traffic3G counter.
    	 editor.putLong("Traffic3G", SettingActivity.get3gTraffic(context) + traffic);
    	 editor.commit();     	
    }
    
    public static long get3gTraffic(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	return pref.getLong("Traffic3G", 0);
    }
    
    public static void setTrafficStartTime(Context context, String startTime){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putString("TrafficStartTime", startTime);
    	 editor.commit();     	
    }
    
    public static String getTrafficStartTime(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// A fixed default string is returned when no start time has been stored. Readers must
    	// parse it in the same format that setTrafficStartTime writes.
    	return pref.getString("TrafficStartTime", "20130101000000");
    }
    
    public static void setDeviceToken(Context context, String deviceToken){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putString("DeviceToken", deviceToken);
    	 editor.commit();     	
    }
    
    public static String getDeviceToken(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Returns null rather than an empty string when no token has been stored, so callers can
    	// tell unset from empty.
    	return pref.getString("DeviceToken", null);
    }
    
    public static void setFirstLoginedPhoneNum(Context context, String deviceToken){
    	 Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	 editor.putString("FirstLoginedPhoneNum", deviceToken);
    	 editor.commit();     	
    }
    
    public static String getFirstLoginedPhoneNum(Context context){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Also returns null when never written.
    	return pref.getString("FirstLoginedPhoneNum", null);
    }
    
    public static void setSpeakerOn(Context context, boolean flag) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("IsSpeakerOn", flag);
        editor.commit();
    }
    
    public static boolean isSpeakerOn(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// The speaker defaults to on.
    	return pref.getBoolean("IsSpeakerOn", true);
    }
    
    public static void setTalkOn(Context context, boolean flag) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("IsTalkOn", flag);
        editor.commit();
    }
    
    public static boolean isTalkOn(Context context) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	// Talk defaults to off, unlike the speaker.
    	return pref.getBoolean("IsTalkOn", false);
    }
}
