/*
 * Copies one camera's stored settings for one feature from IpcConfigStore into public fields. The
 * feature string picks the stored getters to read. Switch values are stored as "0" or "1" strings;
 * any other value leaves the field as it was. Empty week, hour and image strings also keep the
 * current value. Because one feature's branch leaves the other fields untouched, an instance
 * loaded for two features in turn holds a mix of both.
 */
package cn.welravia.android.sipipc.secure;

import android.content.Context;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.storage.IpcConfigStore;

/**
 * 设备配置参数
 */
public class DeviceConfig {
	
	public String wifiLinkInfo = "";
	public boolean primaryEnabled = false;// 启用配置
	public boolean secondaryEnabled = false;// 照片上传
	public boolean tertiaryEnabled = false;// 录相上传
	/**
	 * Seven characters, all "1", kept when the store returns an empty week string.
	 */
	public String motionZones = "1111111";// 7位工作日
	/**
	 * Twenty-four characters, all "1", kept when the store returns an empty hour string.
	 */
	public String motionSchedule = "111111111111111111111111";// 24位工作时
	// 图像控制设置
	public String imageSettingA;
	// 图像控制设置
	public String imageSettingB;
	// 图像控制设置
	public String imageSettingC;

	// 图像设置符
	public static String imageControlFeature = "image_control";
	// 摄像头控制
	public static String ipcameraControlFeature = "ipcamera_control";
	// 移动侦测
	public static String motionDetectFeature = "motion_detect";
	// 移动侦测符
	public static String motionDetectTag = "motion_detect";
	// 云存储
	public static String cloudSaveFeature = "cloud_save";
	// wifi管理
	public static String wifiControlFeature = "wifi_control";
	// 无线报警, kept only on the phone: the platform is asked with motionDetectTag
	public static String wirelessAlarmFeature = "wireless_alarm";
	
    /**
     * feature selects which stored values are read. primaryEnabled, motionZones and motionSchedule
     * are shared, and the WiFi, motion, wireless alarm and cloud branches each write them with
     * their own meaning.
     * An unknown feature, or ipcamera_control, changes nothing.
     */
    public void loadSetting(Context context,String ipcNo,String feature){
    	// A new store is opened on every call, keyed by the camera number, and nothing is cached
    	// between calls.
    	IpcConfigStore store = new IpcConfigStore(context,ipcNo);
    	if(wifiControlFeature.equals(feature)){
    		wifiLinkInfo = store.getWifiName();
    		String wifiOpen = store.getWifiOpen();
    		// "0".equals(...) is null-safe, so a null from the store falls through both tests and
    		// primaryEnabled keeps its earlier value.
    		if("0".equals(wifiOpen)){
    			this.primaryEnabled = false;
    		}else if("1".equals(wifiOpen)){  
    			this.primaryEnabled = true;
    		}
    	}else if(motionDetectFeature.equals(feature)){
    		String monitorSwitch = store.getMonitorSwitch();
    		if("0".equals(monitorSwitch)){
    			this.primaryEnabled = false;
    		}else if("1".equals(monitorSwitch)){  
    			this.primaryEnabled = true;
    		}
    		String monitorPicAlarm = store.getMonitorPicAlarm();
    		if("0".equals(monitorPicAlarm)){
    			this.secondaryEnabled = false;
    		}else if("1".equals(monitorPicAlarm)){  
    			this.secondaryEnabled = true;
    		}
    		String monitorRcdAlarm = store.getMonitorRcdAlarm();
    		if("0".equals(monitorRcdAlarm)){
    			this.tertiaryEnabled = false;
    		}else if("1".equals(monitorRcdAlarm)){  
    			this.tertiaryEnabled = true;
    		}
    		String monitorWeek = store.getMonitorWeek();
    		// Any non-empty string replaces motionZones as is; its length is not checked against
    		// the seven-character default.
    		if(!"".equals(monitorWeek)){
    			this.motionZones = monitorWeek;
    		}
    		String monitorHour = store.getMonitorHour();
    		if(!"".equals(monitorHour)){
    			this.motionSchedule = monitorHour;
    		}
    		
    	}else if(cloudSaveFeature.equals(feature)){
    		String cloudSwitch = store.getCloudSwitch();
    		if("0".equals(cloudSwitch)){
    			this.primaryEnabled = false;
    		}else if("1".equals(cloudSwitch)){  
    			this.primaryEnabled = true;
    		}

    		String cloudWeek = store.getCloudWeek();
    		if(!"".equals(cloudWeek)){
    			this.motionZones = cloudWeek;
    		}
    		String cloudHour = store.getCloudHour();
    		if(!"".equals(cloudHour)){
    			this.motionSchedule = cloudHour;
    		}
    		
    	}else if(wirelessAlarmFeature.equals(feature)){
    		String alarmSwitch = store.getAlarmSwitch();
    		if("0".equals(alarmSwitch)){
    			this.primaryEnabled = false;
    		}else if("1".equals(alarmSwitch)){  
    			this.primaryEnabled = true;
    		}
    		String alarmPicAlarm = store.getAlarmPicAlarm();
    		if("0".equals(alarmPicAlarm)){
    			this.secondaryEnabled = false;
    		}else if("1".equals(alarmPicAlarm)){  
    			this.secondaryEnabled = true;
    		}
    		String alarmRcdAlarm = store.getAlarmRcdAlarm();
    		if("0".equals(alarmRcdAlarm)){
    			this.tertiaryEnabled = false;
    		}else if("1".equals(alarmRcdAlarm)){  
    			this.tertiaryEnabled = true;
    		}
    	}else if(ipcameraControlFeature.equals(feature)){
    		
    	}else if(imageControlFeature.equals(feature)){
    		Log.i("VideoMessageCfg", "imgcontrol执行");
    		// The three image fields have no default and stay null until a non-empty stored value
    		// is loaded.
    		String imagePoint = store.getImagePoint();
    		if(!"".equals(imagePoint)){
    			this.imageSettingA = imagePoint;
    		}
    		String imageMotion = store.getImageMotion();
    		if(!"".equals(imageMotion)){
    			this.imageSettingB = imageMotion;
    		}
    		String imageCloud = store.getImageCloud();
    		if(!"".equals(imageCloud)){
    			this.imageSettingC = imageCloud;
    		}
    	}
    }
    
	
}
