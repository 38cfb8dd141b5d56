package com.huawei.rcs.upgrade;

import android.content.Context;

import com.huawei.sci.SciUpgrade;

/**
 * UpgradeApi
 */
public class UpgradeApi {
    /**
     * Same value as _UpgradeApi.FORCED_UPDATE_FLAG. Keep the two equal.
     */
    public static final int STATUS_FORCED_UPDATE = 1;

    /**
     * Checking for upgrade result
     */

    public static final int CHECK_RESULT_NO_NEW_VERSION = 0;
    public static final int CHECK_RESULT_TIMEOUT = 1;
    public static final int CHECK_RESULT_UNKNOWN = 255;


    /**
     * Upgrade result: cancelled by the user
     */
    public static final int UPGRADE_RESULT_USERCANCEL = 902;

    /**
     * Api result codes
     */
    public static final int RESULT_OK = 0;
    /**
     * These codes have the same values as _UpgradeApi.RESULT_CODE_*, so change both sets together.
     */
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_SERVER_DISCONNECT = 2;
    public static final int RESULT_CHECKING = 3;
    public static final int RESULT_UNKNOWN = 255;

    /**
     * Intent action for the new version event
     */
    public static final String EVENT_UPGRADE_NEW_VERSION = "com.huawei.rcs.upgrade.NEW_VERSION";

    /**
     * Upgrade info extra of the new version event
     */
    public static final String PARAM_UPGRADE_INFO = "upgrade_info";

    /**
     * Intent action for the upgrade check result
     */
    public static final String EVENT_UPGRADE_CHECK_RESULT = "com.huawei.rcs.upgrade.CHECK_RESULT";

    /**
     * Upgrade check result extra
     */
    public static final String PARAM_UPGRADE_CHECK_RESULT = "check_result";

    /**
     * Init this api with an application context instance
     *
     * @param context   application context
     */
    public static void init(Context context){
        // This stores the context that the broadcasts are sent from and registers the callback, so
        // it must run before any upgrade event arrives.
        _UpgradeApi.initialApi(context);
    }

    /**
     * Checking for upgrade request
     *
     * @return Api result
     */
    public static int checkNewVersion(){
        // Check results reported through the callback are rebroadcast as
        // EVENT_UPGRADE_CHECK_RESULT.
        return SciUpgrade.check();
    }

    /**
     * If client get upgrad info, this interface can be used
     * to notify current upgrade result
     *
     * @param result  notify result
     * @return result
     */

    public static int notifyUpgradeResult(int result){
        return _UpgradeApi.notifyUpgradeResult(result);
    }

    /**
     * Get checking for upgrade status
     *
     * @return true means there is a checking for upgrade activity,
     *         false vice versa
     */
    public static boolean getCheckingStatus(){
        return SciUpgrade.isChecking();
    }
}
