/*
 * Static facade for contact sync that forwards to NABApi and SciNab and turns outcomes into the
 * CONTACTSYNC_OPERATE_* codes. Call init first: until it sets mNabApi, invokeSync, terminateSync,
 * enableSyncService and disableSyncService return CONTACTSYNC_OPERATE_FAILED without touching
 * NABApi. All the NABApi calls shown are static, so mNabApi only marks that init has run. Config
 * reads and writes go straight to SciNab with no such check. The string constants at the end name
 * events and their parameter keys.
 */
package com.huawei.rcs.contact_sync;

import android.content.Context;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.nab.NABApi;
import com.huawei.sci.SciNab;

public class ContactSyncApi {
    /**
     * Failure reason codes; no method in this class returns them.
     */
    public static final int CONTACTSYNC_FAILED_CODE_NETWORK_SERVER_CONNECT_ERROR = 1;
    public static final int CONTACTSYNC_FAILED_CODE_NETWORK_DISCONNECT          = 5;
    public static final int CONTACTSYNC_FAILED_CODE_NETWORK_SWITCH              = 6;
    public static final int CONTACTSYNC_FAILED_CODE_SDK_ERROR                   = 61;
    public static final int CONTACTSYNC_FAILED_CODE_SDK_TWO_WAY_SYNC_NOT_AVAILABLE = 68;
    /**
     * Values for the syncType argument of invokeSync; for NAB only 201 and 203 are accepted, and
     * for push buddy discovery only 220.
     */
    public static final int CONTACTSYNC_TWO_WAY_SYNC                            = 200;
    public static final int CONTACTSYNC_SLOW_SYNC                               = 201;
    public static final int CONTACTSYNC_ONE_WAY_FROM_CLIENT_SYNC                = 202;
    public static final int CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC                = 203;
    public static final int CONTACTSYNC_ONE_WAY_FROM_SERVER_SYNC                = 204;
    public static final int CONTACTSYNC_REFRESH_FROM_SERVER_SYNC                = 205;
    public static final int CONTACTSYNC_SDK_SELECTED_SYNC                       = 220;
    public static final int CONTACTSYNC_FAILED_CODE_UI_USERNAME_PASS_NOT_SET    = 81;
    public static final int CONTACTSYNC_FAILED_CODE_UI_IP_PORT_NOT_SET          = 82;
    public static final int CONTACTSYNC_FAILED_CODE_SYNC_IS_STOPED              = 85;
    /**
     * Service types for invokeSync and terminateSync; they share values with the major config
     * types below.
     */
    public static final int CONTACTSYNC_SERVICE_NAB                             = 0;
    public static final int CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY            = 1;
    public static final int CONTACTSYNC_CONFIG_MAJOR_TYPE_NAB                   = 0;
    public static final int CONTACTSYNC_CONFIG_MAJOR_TYPE_PUSH_BUDDY_DISCOVERY  = 1;
    /**
     * Minor config types, used with a major type in setConfigValue and getConfigValue.
     */
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_IP             = 0;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_PORT           = 1;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_USERNAME              = 2;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_PASSWORD              = 3;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_LOCALURI              = 4;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_SERVICE_URI    = 5;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_IP_BACKUP      = 6;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_SERVER_PORT_BACKUP    = 7;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_TRANSPORT_TYPE        = 8;
    public static final int CONTACTSYNC_CONFIG_MINOR_TYPE_REQUEST_URI           = 9;
    /**
     * Result codes; this class itself produces only OK, FAILED, INVAILD_PARMETER_VALUE and
     * INVAILD_PARMETER_COMBINATION, and otherwise passes on what NABApi.invokeSyncByUI returns.
     */
    public static final int CONTACTSYNC_OPERATE_OK = 0;
    public static final int CONTACTSYNC_OPERATE_FAILED = 1;
    public static final int CONTACTSYNC_OPERATE_START_CALL_TWICE = 2;
    public static final int CONTACTSYNC_OPERATE_INEXISTENT_SYNC = 3;
    public static final int CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE = 4;
    public static final int CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION = 5;
    public static final int CONTACTSYNC_OPERATE_SYNC_IS_TERMINATING = 6;

    private static final String TAG = "ContactSyncApi";

    /**
     * Null until init runs; checked as a readiness flag, never dereferenced here.
     */
    private static NABApi mNabApi = null;

    public static void init(Context context) {
        mNabApi = NABApi.getInstance(context);
    }

    /**
     * Stops both services through NABApi.terminateSync without checking mNabApi; mNabApi keeps its
     * value, so later calls still pass the null check.
     */
    public static void release(Context context) {
        NABApi.terminateSync(CONTACTSYNC_SERVICE_NAB);
        NABApi.terminateSync(CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY);
    }
 
    /**
     * Passes through with no validation of the type pair or the value.
     */
    public static void setConfigValue(int majorType, int minorType, String value){
        SciNab.setConfigValue(majorType, minorType, value);
    }

    public static String getConfigValue(int majorType, int minorType){
        return SciNab.getConfigValue(majorType, minorType);
    }

    /**
     * Examples: before init any call gives 1; (0, 203) returns whatever invokeSyncByUI returns;
     * (0, 200) gives 5; (1, 220) gives 0; (1, 201) gives 5; (2, 203) gives 4.
     */
    public static int invokeSync(int serviceType, int syncType) {
        int result = CONTACTSYNC_OPERATE_FAILED;

        if (null == mNabApi) {
            LogApi.d(TAG, "startSync mNabApi is null.");
        } else if (CONTACTSYNC_SERVICE_NAB == serviceType) {
            if ((syncType != CONTACTSYNC_REFRESH_FROM_CLIENT_SYNC) && (syncType != CONTACTSYNC_SLOW_SYNC)) {
                LogApi.d(TAG, "startSync invalid syncType %d.", syncType);
                result = CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION;
            } else {
            	result = NABApi.invokeSyncByUI(serviceType, syncType);
            }
        } else if (CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY == serviceType) {
            if (CONTACTSYNC_SDK_SELECTED_SYNC == syncType) {
                // The return value is discarded, so OK is reported whatever NABApi returns.
                NABApi.invokeSyncByUI(serviceType, syncType);
                result = CONTACTSYNC_OPERATE_OK;
            } else {
                result = CONTACTSYNC_OPERATE_INVAILD_PARMETER_COMBINATION;
            }
        } else {
            result = CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }

        return result;
    }

    /**
     * Uses the InThread variant, unlike release, and reports OK once the stop is requested, not
     * when the sync has ended.
     */
    public static int terminateSync(int serviceType) {
        int result = CONTACTSYNC_OPERATE_FAILED;

        if (null == mNabApi) {
            return result;
        }

        if (CONTACTSYNC_SERVICE_NAB == serviceType) {
            NABApi.terminateSyncInThread(CONTACTSYNC_SERVICE_NAB);
            result = CONTACTSYNC_OPERATE_OK;
        } else if (CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY == serviceType) {
            NABApi.terminateSyncInThread(CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY);
            result = CONTACTSYNC_OPERATE_OK;
        } else {
            result = CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }

        return result;
    }

    /**
     * Neither this method nor continueSyncWhenDeviceChange checks mNabApi, and both always return
     * OK.
     */
    public static int terminateSyncWhenDeviceChange() {
        NABApi.terminateSyncWhenDeviceChange();
        return CONTACTSYNC_OPERATE_OK;
    }

    public static int continueSyncWhenDeviceChange() {
        NABApi.continueSyncWhenDeviceChange();
        return CONTACTSYNC_OPERATE_OK;
    }

    /**
     * Only push buddy discovery can be enabled; NAB gives INVAILD_PARMETER_VALUE. The permission
     * flag is set before the delayed SDK sync is scheduled with the argument 10.
     */
    public static int enableSyncService(int serviceType) {
        int result = CONTACTSYNC_OPERATE_FAILED;

        if (null == mNabApi) {
            return result;
        }

        if (CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY == serviceType) {
            NABApi.setIsUserAllowCAB(true);
            NABApi.invokeCabSyncbySDKDelayed(10);
            result = CONTACTSYNC_OPERATE_OK;
        } else {
            result = CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }

        return result;
    }

    /**
     * Only clears the permission flag; it does not stop a sync already running, which needs
     * terminateSync.
     */
    public static int disableSyncService(int serviceType) {
        int result = CONTACTSYNC_OPERATE_FAILED;

        if (null == mNabApi) {
            return result;
        }

        if (CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY == serviceType) {
            NABApi.setIsUserAllowCAB(false);
            result = CONTACTSYNC_OPERATE_OK;
        } else {
            result = CONTACTSYNC_OPERATE_INVAILD_PARMETER_VALUE;
        }

        return result;
    }

    /**
     * Event names and the parameter keys carried with them.
     */
    public static final String EVENT_CONTACTSYNC_OK = "EVENT_CONTACTSYNC_OK";
    public static final String EVENT_CONTACTSYNC_FAILED = "EVENT_CONTACTSYNC_FAILED";
    public static final String EVENT_CONTACTSYNC_DEVICE_CHANGE = "EVENT_CONTACTSYNC_DEVICE_CHANGE";
    public static final String EVENT_CONTACTSYNC_PROGRESS = "EVENT_CONTACTSYNC_PROGRESS";
    public static final String EVENT_CONTACTSYNC_TERMINATE_OK = "EVENT_CONTACTSYNC_TERMINATE_OK";
    public static final String PARAM_CONTACTSYNC_FAILED_TYPE = "PARAM_CONTACTSYNC_FAILED_TYPE";
    public static final String PARAM_CONTACTSYNC_FAILED_CODE = "PARAM_CONTACTSYNC_FAILED_CODE";
    public static final String PARAM_CONTACTSYNC_PROGRESS = "PARAM_CONTACTSYNC_PROGRESS";
    public static final String PARAM_CONTACTSYNC_DOWNLOAD_PROGRESS = "PARAM_CONTACTSYNC_DOWNLOAD_PROGRESS";
    public static final String PARAM_CONTACTSYNC_UPLOAD_PROGRESS = "PARAM_CONTACTSYNC_UPLOAD_PROGRESS";
    public static final String PARAM_CONTACTSYNC_SERVICE_TYPE = "PARAM_CONTACTSYNC_SERVICE_TYPE";
}
