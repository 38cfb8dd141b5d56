/*
 * Front end for the SciUportal portal service. init sets up the native layer once, registers
 * UportalCallback and caches the LocalBroadcastManager that the callback uses to publish status
 * and provision events. Login, logout, password change, token and config calls pass straight
 * through to SciUportal. getParam picks a service URL by type and splits it with
 * SciUportal.parseHttpUrl to return one component. destroy shuts the native layer down and clears
 * the guard so that init can run again.
 */
package com.huawei.rcs.uportal;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.sci.SciUportal;
import com.huawei.sci.SciUportalCb;

/**
 * UportalApi
 *
 */

public class UportalApi {
    /**
     * status changed event and its extras
     */
    public static final String EVENT_UPORTAL_STATUS_CHANGED = "com.huawei.rcs.uportal.STATUS_CHANGED";
    /**
     * Old and new status are put as ints and the stat code as a long, so receivers must read them
     * with getIntExtra and getLongExtra.
     */
    public static final String PARAM_OLD_STATUS = "old_status";
    public static final String PARAM_NEW_STATUS = "new_status";
    public static final String PARAM_STAT_CODE  = "stat_code";
    /**
     * receiver for provision result
     */
    public static final String EVENT_UPORTAL_PROVISION_RESULT = "com.huawei.rcs.uportal.PROVISION_RESULT";
    /**
     * Provision extras: status carries the long stat code and type carries the int operation type.
     */
    public static final String PARAM_PROV_STATUS = "status";
    public static final String PARAM_PROV_TYPE   = "type";
    /**
     * uportal service status
     */
    public static final int STATUS_IDLE = 0;
    /**
     * These are the status values UportalCallback puts as old and new status in the status-changed
     * event.
     */
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    //connecting or disconnecting
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTING = 4;


    //置配置参数类型
    public static final int CONFIG_MAJOR_TYPE_SERVER_IP = 0;
    public static final int CONFIG_MAJOR_TYPE_SERVER_PORT = 1;
    public static final int CONFIG_MAJOR_TYPE_RESETPWD_URL = 2;

    //参置配置二级参数
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;



    /**
     * STAT CODE
     */
    public static final long STATCODE_SUCCESS = 0;
    //auth failed, include: uportal auth failed, eab auth failed
    public static final long STATCODE_AUTH_FAILED = 1;
    public static final long STATCODE_CONN_TIMEOUT = 2;
    public static final long STATCODE_CONN_ERROR = 3;
    public static final long STATCODE_LOCKED = 4;
    /**
     * Stat codes are longs, matching the dwStatCode values that UportalCallback copies into the
     * stat_code extra.
     */
    public static final long STATCODE_OTHER = 255;
    /**
     * provision type
     */
    public static final int PROV_TYPE_MODIFYPWD = 0;
    /**
     * service type, use with api getParam
     */
    public static final int SERVICE_TYPE_EAB = 0;
    public static final int SERVICE_TYPE_NAB = 1;
    public static final int SERVICE_TYPE_CAB = 2;
    public static final int SERVICE_TYPE_CABCONFIG = 3;
    public static final int SERVICE_TYPE_GROUPSERVER = 4;
    public static final int SERVICE_TYPE_PRESENCEPROXY = 5;
    public static final int SERVICE_TYPE_PUSH = 6;
    public static final int SERVICE_TYPE_MEDIAX = 7;
    public static final int SERVICE_TYPE_MMLTEL = 8;

    /**
     * enum type, use with api getParam
     */
    public static final int PARAM_TYPE_ADDRESS = 0;
    public static final int PARAM_TYPE_PORT = 1;
    public static final int PARAM_TYPE_URI = 2;
    public static final int PARAM_TYPE_HTTPTYPE = 3;
    public static final int PARAM_TYPE_ALL = 4;
    /**
     * Util constant
     */
    static final String TAG = UportalApi.class.getName();

    /**
     * Set by init while hasInit is false; destroy leaves it in place.
     */
    private static Context mContext;
    /**
     * Guards init so initialisation and callback registration happen once. destroy clears it,
     * so a later init initialises again.
     */
    private static boolean hasInit = false;
    /**
     * Created once when the class loads and registered again on every init that runs after
     * destroy.
     */
    private static SciUportalCb.Callback sciUportalCb = new UportalCallback();

    /**
     * Package-visible so that UportalCallback can broadcast through it; it stays null until init
     * has run.
     */
    static  LocalBroadcastManager mLocalBroadcastManager;

    public static void init(Context ctx) {
        try {
            // A null context is only logged, and the API stays uninitialised.
            if (ctx == null) {
                Log.e(TAG, "init(),ctx = null");
                return;
            }

            if (!hasInit) {
                // The first context wins until destroy; later calls with another context are ignored.
                mContext = ctx;
                // hasInit becomes true only after every step here succeeds. If initial or
                // registration throws, the catch logs it and the next init retries the whole
                // sequence.
                SciUportal.initial();
                SciUportalCb.setCallback(sciUportalCb);
                mLocalBroadcastManager  = android.support.v4.content.LocalBroadcastManager.getInstance(mContext);
                hasInit = true;
            }
        } catch (Exception e) {
            Log.e(TAG,"init(),Exception e is ",e);
        }


    }

    /**
     * Only the native layer and the guard are reset; the context, the callback and the broadcast
     * manager stay as they were.
     */
    public static void destroy() {
        SciUportal.destroy();
        hasInit = false;
    }

    public static void login(String name, String pwd) {
        SciUportal.login(name, pwd);
    }
    public static void logout() {
        SciUportal.logout();
    }

    public static int modifyPwd(String oldPwd,String newPwd,String confirmPwd) {
        return SciUportal.modifyPwd(oldPwd, newPwd, confirmPwd);
    }

    /**
     *
     * @param serviceType   Service type, one of the SERVICE_TYPE_ constants
     * @param type          Param type, one of the PARAM_TYPE_ constants
     * @return              Url or Address or port, null if the service type is unknown or the url can't be parsed
     */
    public static String getParam(int serviceType, int type) {
        String serverAddr = "";
        String serverPort = "";
        String serverUri = "";
        String serverHttpType = "";

        String url = "";
        String paramStr = null;
        // Each service type selects one SciUportal getter; an unknown service type returns null
        // before any parsing.
        switch (serviceType){
            case SERVICE_TYPE_EAB:
                url = SciUportal.getEabUri();
                break;
            case SERVICE_TYPE_NAB:
                url = SciUportal.getNabUri();
                break;
            case SERVICE_TYPE_CAB:
                url = SciUportal.getCabUri();
                break;
            case SERVICE_TYPE_CABCONFIG:
                url = SciUportal.getCabConfigUri();
                break;
            case SERVICE_TYPE_GROUPSERVER:
                url = SciUportal.getGroupServerUri();
                break;
            case SERVICE_TYPE_PRESENCEPROXY:
                url = SciUportal.getGroupServerProxyUri();
                break;
            case SERVICE_TYPE_PUSH:
                url = SciUportal.getPushUri();
                break;
            case SERVICE_TYPE_MEDIAX:
                url = SciUportal.getMediaXUri();
                break;
            case SERVICE_TYPE_MMLTEL:
                url = SciUportal.getMmltelUri();
                break;
            default:
                return null;
        }
       // The slot order is HTTP type, address, port, URI, which matches the indices read below.
       String[] paramArray={serverHttpType,serverAddr,serverPort,serverUri};
       // parseHttpUrl receives the array, and its return value decides whether any slot is read.
       int ret = SciUportal.parseHttpUrl(url,paramArray);
        // Any non-zero parse result yields null, even for PARAM_TYPE_ALL, which otherwise returns
        // the unsplit URL.
        if (ret != 0) {
           paramStr = null;
        } else {
            // For example, getParam(SERVICE_TYPE_PUSH, PARAM_TYPE_PORT) fetches getPushUri, parses
            // it and returns slot 2.
            switch (type) {
                case PARAM_TYPE_ADDRESS:
                    paramStr = paramArray[1];
                    break;
                case PARAM_TYPE_PORT:
                    paramStr = paramArray[2];
                    break;
                case PARAM_TYPE_URI:
                    paramStr = paramArray[3];
                    break;
                case PARAM_TYPE_HTTPTYPE:
                    paramStr = paramArray[0];
                    break;
                case PARAM_TYPE_ALL:
                    paramStr = url;
                    break;
                default:
                    paramStr = null;
            }
        }
        // Null covers an unknown service type, a failed parse or an unknown param type.
        return paramStr;
    }

    public static String getToken() {
        return SciUportal.getToken();
    }

    public static String getUserRole() {
        return SciUportal.getUserPermission();
    }

    public static String getConfResList() {
        return SciUportal.getConfResList();
    }

    public static String getUserName() {
        return SciUportal.getAuthName();
    }

    public static int setConfig(int majorType, int minorType, String value) {
        return SciUportal.setCfgValue(majorType, minorType, value);
    }

    public static String getConfig(int majorType, int minorType) {
        return SciUportal.getCfgValue(majorType, minorType);
    }
}
