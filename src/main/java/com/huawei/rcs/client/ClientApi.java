/*
 * Starts and stops the SCI system layer and keeps a few client flags in the "setting_config"
 * shared preferences. initiateApi builds a SciLogCfg from UpLogApi's log file info, starts SciSys,
 * stores the context in a static field and starts keep-alive and memory printing; closeApi stops
 * keep-alive, destroys SciSys and clears the flag so a later initiateApi runs the full setup
 * again. The preference methods depend on that stored context: while it is null they only log, and
 * isExistShortCut then reports true. isTipsVersionChanged compares the saved tips version with a
 * fixed one through compareVersion, which first checks both against the version pattern.
 */
package com.huawei.rcs.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.rcs.utils.SysInfoUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogCfg;
import com.huawei.sci.SciSys;

import java.util.regex.PatternSyntaxException;

public class ClientApi {
    private final static String TAG = "ClientApi";
    private final static String TIPS_VERSION_REGULAR_EXPRESSION = "\\d{1}[.]\\d{1,2}[.]\\d{1,2}[.]\\d{1,5}[-]\\d{8}";
    /**
     * Set only by initiateApi and never cleared here, so the preference methods keep working after
     * closeApi.
     */
    private static Context mContext;   
    private static boolean bInitFlag = false ;
    
    public static void initiateApi(Context context,String strAppId)
    {
        // Only the first call after start or after closeApi does anything, so the context and app id
        // from that call stay in effect; later calls just log.
        if (bInitFlag)
        {
            Log.d("SA", "initiateApi has been initial." );
        }
        else
        {
            SciLogCfg logCfgSciLogCfg = new SciLogCfg(); 
            logCfgSciLogCfg.fileCount = UpLogApi.getLogFileInfo().fileCount;
            logCfgSciLogCfg.fileSize = UpLogApi.getLogFileInfo().fileSize;
            logCfgSciLogCfg.fileName = UpLogApi.getLogFileInfo().fileName;
            logCfgSciLogCfg.closeCache = UpLogApi.getLogFileInfo().closeCache;
            SciSys.init(context, strAppId, logCfgSciLogCfg);
            mContext = context;
            bInitFlag = true ;
            SysApi.KeepAlive.startKeepAlive(context);
            SciLog.d(TAG, "KeepAlive.startKeepAlive");
            SysInfoUtil.startPrintSysMemInfo();
        }        
        return;
    }
	
	public static void closeApi()
	{
		// Uses the context from the last initiateApi; if none was ever given, null is passed.
		SysApi.KeepAlive.stopKeepAlive(mContext);
		SciSys.destory();
		bInitFlag = false;
	}

    public static boolean isVersionChanged() {
        // SciSys is asked twice, once for the log line and once for the result.
        SciLog.d("SA", "isVersionChanged = %b", SciSys.isVersionChanged());
        return SciSys.isVersionChanged();
    }
    
    public static boolean isTipsVersionChanged() {
        boolean tipVersionChanged = false;
        if(null == mContext)
        {
            SciLog.d("ClientApi", "getTipsVersionChanged(), mContext = null failed.");
        }
        else
        {
            SharedPreferences mConfigPreference = mContext.getSharedPreferences("setting_config", Activity.MODE_PRIVATE);
            String oldTipsVersion = mConfigPreference.getString("tips_version_key", "0.0.0.0-02230000");          
            tipVersionChanged = compareVersion(oldTipsVersion, "1.2.88.12-02230000");
        }
        
        return tipVersionChanged;
    }
    
    public static void saveCurTipVersion(String newTipsVersion)
    { 
        if(null == mContext)
        {
            SciLog.d("ClientApi", "saveCurTipVersion(), mContext = null failed.");
        }
        else
        {
            SharedPreferences mConfigPreference = mContext.getSharedPreferences("setting_config", Activity.MODE_PRIVATE);
            // commit writes synchronously; its boolean result is ignored.
            mConfigPreference.edit().putString("tips_version_key", newTipsVersion).commit();
        }
    }
    
    /*
       * Versions have the form A.B.C.D-eight digits, such as 1.2.88.12-02230000.
       * Only the numeric base version A.B.C.D is compared.
       * If oldVersion < newVersion , return true.
       * For example 1.2.88.10-02230000 > 1.2.88.9-02230000, or 1.2.88.10-02230000 > 1.2.87.12-02230000 , return true.
       */
    private static boolean compareVersion(String oldVersion, String newVersion) {
        // Stays false for null, empty or badly formed input, so such input never counts as a
        // change.
        boolean flag = false;
        SciLog.i(TAG, "oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        if (oldVersion == null || oldVersion.length() == 0 || newVersion == null || newVersion.length() == 0) {
            return flag;
        }

        if (!checkVersionStyle(oldVersion) || !checkVersionStyle(newVersion)) {
            return flag;
        }
        
        // The pattern check guarantees a hyphen, so indexOf never returns -1 here.
        String tmpOldVersion = oldVersion.substring(0, oldVersion.indexOf('-'));
        String tmpNewVersion = newVersion.substring(0, newVersion.indexOf('-'));
        String []  oldVersionArry = tmpOldVersion.split("\\.");
        String [] newVersionArry = tmpNewVersion.split("\\.");
        
        for(int i=0; i< oldVersionArry.length; i++)
        {
            if((Integer.valueOf(newVersionArry[i])) > (Integer.valueOf(oldVersionArry[i])))
            {
                flag = true;
                break;
            }
            else if((Integer.valueOf(newVersionArry[i])) < (Integer.valueOf(oldVersionArry[i])))
            {
                flag = false;
                break;
            }
        }
        return flag;
    } 
    
    private static boolean checkVersionStyle(String version) 
    {
        boolean flag = false;
        if(null == version)
        {
          return flag;
        }
        try 
        {
            flag = version.matches(TIPS_VERSION_REGULAR_EXPRESSION);
        }
        catch (PatternSyntaxException e) 
        {
            SciLog.e(TAG, "checkVersionStyle() failed.PatternSyntaxException error msg : " + e.getMessage(), e);
        }
        catch (NullPointerException e) 
        {
            SciLog.e(TAG, "checkVersionStyle() failed.NullPointerException error msg : " + e.getMessage(), e);
        }

        return flag;
    }

    public static boolean isAutoCreateAccount() {
        boolean isRCSEa = SciCfg.getIsRCSEA();
        return isRCSEa;
    }
    
    /**
     * Judge whether the shortcut is exist
     * @return
     */
    public static boolean isExistShortCut()
    {
        if(null == mContext)
        {
            SciLog.d("ClientApi", "isExistShortCut(), mContext = null failed.");
            // Without a context the shortcut is reported as existing.
            return true;
        }

        SharedPreferences mConfigPreference = mContext.getSharedPreferences("setting_config", Activity.MODE_PRIVATE);
        // Reports false until setShortCutFlag has stored a value.
        return mConfigPreference.getBoolean("key_create_short_cut", false);
    }
    
    /**
     * Save the shortcut exist or not state key
     * key = "key_create_short_cut"
     * @param flag
     */
    public static void setShortCutFlag(boolean flag)
    {
        if(null == mContext)
        {
           SciLog.e("ClientApi", "setShortCutKey(), mContext = null failed.");
        }
        else
        {
            SharedPreferences mConfigPreference = mContext.getSharedPreferences("setting_config",
                    Activity.MODE_PRIVATE);
            mConfigPreference.edit().putBoolean("key_create_short_cut", flag).commit();
        }
    }
    
    public static String getSDKVersion(){
    	return SciSys.getVersion();
    }
    
    public static String getSDKBuildTime(){
    	return SciSys.getBuildTime();
    }
    
}
