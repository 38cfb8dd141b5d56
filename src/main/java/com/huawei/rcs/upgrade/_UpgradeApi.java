/*
 * Wraps the SciUpgrade native layer and publishes its events as local broadcasts. initialApi must
 * run first: it stores the context that both broadcast methods hand to LocalBroadcastManager, and
 * it registers the UpgradeCallback. That callback calls back into startUpgradeBroadcast,
 * startUpgradeCheckResultBroadcast and getUpgradeMeg. Checks, status queries and result reports go
 * straight through to SciUpgrade.
 */
package com.huawei.rcs.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUpgrade;
import com.huawei.sci.SciUpgradeCb;

import java.util.Locale;

/**
 * Upgrade Api
 *
 */
public class _UpgradeApi {

    public static final String MANUAL_UPGRADE = "manualUpgrade";
    /**
     * Same action string as UpgradeApi.EVENT_UPGRADE_CHECK_RESULT, so receivers registered with
     * either one match the check-result broadcast.
     */
    public static final String UPGRADE_CHECK_RESULT_NAME = "com.huawei.rcs.upgrade.CHECK_RESULT";
    /**
     * Differs from UpgradeApi.EVENT_UPGRADE_NEW_VERSION, which is the action startUpgradeBroadcast
     * sends.
     */
    public static final String NEW_VERSION_UPGRADE_NAME = "com.huawei.rcs.upgrade.NEW_VER_NOTIFICATION";
    static final String TAG = _UpgradeApi.class.getName();
    public static final String UPGRADE_NAME = "upgrade_name";
    public static final String VERSION = "key_version";
    public static final String EXTRA_DM_UPGRADE_INFO = "dmUpgradeInfo";
    public static final String EXTRA_CHECK_RESULT = "upgradeCheckResult";
    public static final String EXTRA_MANUAL_UPGRADE = "manualUpgrade";
    public static final String DONT_REMIND = "key_dont_remind";
    public static final int FORCED_UPDATE_FLAG = 1;
    public static final int RESULT_CODE_OK = 0;
    public static final int RESULT_CODE_FAILED = 1;
    public static final int RESULT_CODE_SERVER_DISCONNECT = 2;
    public static final int REULT_CODE_CHECKING = 3;
    public static final int RESULT_CODE_UNKNOWN = 255;
    /**
     * Same value as UpgradeApi.UPGRADE_RESULT_USERCANCEL.
     */
    public static final int RESULT_USERCANCEL = 902;
    public static final int RESULT_NETERROR = 903;
    public static final int RESULT_FAIL = 952;
    public static final int RESULT_MD5ERROR = 905;

    public static final int NOTIFY_CODE_NO_NEW_VER = 0;
    public static final int NOTIFY_CODE_TIMEOUT = 1;
    public static final int NOTIFY_CODE_UNKNOWN = 255;

    private static SciUpgradeCb.Callback sciUpgradeCb = new UpgradeCallback();
    private static Context mContext;


    /**
     * Each call overwrites the stored context and registers the same shared callback instance
     * again, so later broadcasts use whichever context was stored last.
     */
    public static  void initialApi(Context ctx) {
        mContext = ctx;
        SciUpgradeCb.setCallback(sciUpgradeCb);
    }

    public static void close() {

    }

    public static int checkUpgrade(){
        return SciUpgrade.check();
    }

    public static boolean isCheckingForUpgradte() {
        return SciUpgrade.isChecking();
    }

    public static int notifyUpgradeResult(int result) {
        return SciUpgrade.result(result);
    }

    /**
     * send the new version notification broadcast
     * @param newVer
     * @param url
     * @param urlMd5
     * @param url2
     * @param url2Md5
     * @param forceUpget
     * @param chgDes
     */
    static void startUpgradeBroadcast(String newVer, String url, String urlMd5,
            String url2, String url2Md5, int forceUpget, String chgDes) {

        // All seven fields go into one UpgradeInfo stored under upgrade_info, so receivers read a
        // single extra rather than separate strings.
        Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_NEW_VERSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UpgradeInfo upgradeInfo = new UpgradeInfo(newVer, url, urlMd5, url2, url2Md5, forceUpget,chgDes);
        intent.putExtra(UpgradeApi.PARAM_UPGRADE_INFO, upgradeInfo);
        // Delivered within this app's process only, through the context stored by initialApi.
        android.support.v4.content.LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * send the upgrade check result broadcast
     * @param iResult
     */
    static void startUpgradeCheckResultBroadcast(int iResult) {
        SciLog.d(TAG, "access startUpgradeCheckResultBroadcast send the upgrade check result broadcast, iResult is " + iResult);

        Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_CHECK_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stored as an int extra under check_result, so receivers read it with getIntExtra.
        intent.putExtra(UpgradeApi.PARAM_UPGRADE_CHECK_RESULT, iResult);
        android.support.v4.content.LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * @return 操作结果
     */
    static int getUpgradeMeg(String[] version, String[] url, String[] describe) {
        try {
            // Language and country of the default locale; for example, an en_US device passes "en"
            // and "US".
            String lang = Locale.getDefault().getLanguage();
            String regionCode = Locale.getDefault().getCountry();
            SciLog.d(TAG, "getUpgradeMeg() enter, lang = " + lang + ", regionCode = " + regionCode);
            return SciUpgrade.getUpgradePackageInfo(lang, regionCode, version, url, describe);
        } catch (Exception e) {
            // Any exception from the locale lookup or the native call is logged and reported as -1
            // rather than propagating into the callback.
            SciLog.e(TAG, "getUpgradeMeg() error: ", e);
            return -1;
        }
    }
}
