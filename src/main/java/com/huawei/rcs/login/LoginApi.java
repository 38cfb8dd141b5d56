/*
 * Static entry point to the login engine: init() checks its arguments, starts the client layer on
 * every valid call, sets up the login layer once, and starts screen-status checks. close() shuts
 * both layers down and clears hasInit, so the next init() runs the one-time setup again. login()
 * and loginWithImsi() set the engine's user type first and then hand over the login. The status,
 * config, provisioning and auth calls pass their arguments straight to the engine classes and
 * return the engine's codes. The hasInit flag is shared by init(), close(), isInit() and
 * pushRefreshRegister().
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciSys;

public class LoginApi {
    private static final String TAG = LoginApi.class.getName();

    private static Context mContext = null;
    /**
     * Set by the first valid init(), cleared by close(), and read by isInit() and
     * pushRefreshRegister(); it decides whether the one-time login-layer setup runs.
     */
    private static boolean hasInit = false;

    /**
     * A null context or an empty uiVersion only logs and returns, so the caller is not told that
     * nothing was set up; any exception thrown by the later steps is also caught and logged.
     */
    public static void init(Context ctx, String uiVersion) {
        try {
            if (ctx == null) {
                Log.e(TAG, "init(),ctx = null");
                return;
            }

            if (TextUtils.isEmpty(uiVersion)) {
                Log.e(TAG, "init(), uiVersion is null");
                return;
            }

            // The client layer is started on every valid call, even when hasInit is already true,
            // before the one-time guard below.
            ClientApi.initiateApi(ctx, uiVersion);
            if (!hasInit) {
                // Only the first successful call after start or close() sets the stored context;
                // later contexts are ignored.
                mContext = ctx;
                _LoginApi.initialApi(ctx);
                hasInit = true;
            }

            // Screen-status checking is started on every valid call, not only the first one.
            ScreenActionUtil.startChkScreenStatus(ctx);
        } catch (Exception e) {
            Log.e(TAG, "init(),Exception e is ", e);
        }
    }

    /**
     * hasInit is cleared here, so isInit() returns false after close() and the next init() sets up
     * the engine again.
     */
    public static void close() {
        // The login layer is closed before the client layer, which is the reverse of the order
        // init() uses.
        _LoginApi.closeApi();
        ClientApi.closeApi();
        hasInit = false;
    }

    public static boolean isInit() {
        return hasInit;
    }

    public static final String DEFAULT_DM_VERSION = "V1.2.88.21-02230000";

    /**
     * getStatus() only ever returns STATUS_IDLE, STATUS_CONNECTED or STATUS_DISCONNECTED; the
     * connecting and disconnecting values are not produced there.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTING = 4;
    /**
     * The reason codes are not contiguous (for example 9, 12 and 13 are unused), so compare them
     * as separate values and never use them as array indices.
     */
    public static final int REASON_NULL = -1;
    public static final int REASON_AUTH_FAILED = 0;
    public static final int REASON_CONNCET_ERR = 1;
    public static final int REASON_SERVER_BUSY = 2;
    public static final int REASON_WRONG_LOCAL_TIME = 3;
    public static final int REASON_DEACTED = 4;
    public static final int REASON_SRV_FORCE_LOGOUT = 5;
    public static final int REASON_UNKNOWN = 6;
    public static final int REASON_USER_SWITCH = 7;
    public static final int REASON_USER_CANCEL = 8;
    public static final int REASON_NET_UNAVAILABLE = 10;
    public static final int REASON_UNREG_USER = 14;
    public static final int REASON_PWD_MISSED = 20;
    public static final int REASON_MSISDN_INVALID = 25;
    public static final int REASON_ACCESSTOKEN_INVALID = 26;
    public static final int REASON_ACCESSTOKEN_EXPIRED = 27;
    public static final int REASON_APPKEY_INVALID = 28;
    public static final int REASON_USER_DISABLED = 29;
    public static final int REASON_USER_TMP_DISABLED = 31;
    public static final int REASON_USER_OTP_INVALID = 32;
    public static final int REASON_USER_DORMANT = 33;
    public static final int REASON_USER_ACTION_NEEDED = 34;
    public static final int REASON_CONF_RECONFIG_REQUEST = 35;
    public static final int REASON_CONF_RECONFIG_CONFIRM_REQUEST = 36;
    public static final int REASON_CONF_RECONFIG_CONFIRM_ACK = 37;
    public static final int REASON_CONF_RECONFIG_REQUEST_NOTIFY = 38;

    /**
     * Visible only inside this package and to subclasses, unlike the public reason codes.
     */
    protected static final int REASON_CONNECTING = 11;

    /**
     * loginWithImsi() returns RESULT_IMSI_ERROR itself when the local IMSI check fails; any other
     * result it returns comes from the engine.
     */
    public static final int RESULT_IMSI_ERROR = 101;
    public static final int RESULT_COUNTRY_CODE_ERROR = 102;
    public static final int RESULT_USER_ERROR = 103;
    public static final int RESULT_OK = 100;

    public static final String PARAM_REASON = "reason";
    public static final String PARAM_OLD_STATUS = "old_status";
    public static final String PARAM_NEW_STATUS = "new_status";
    public static final String EVENT_LOGIN_STATUS_CHANGED = "com.huawei.rcs.login.STATUS_CHANGED";
    public static final String PARAM_RCC_LOGIN_STATUS = "rcc_login_status";

    // USERTYPE
    public static final int USERTYPE_NOTRCSEA = 0;
    /**
     * These match the numbers passed to SciCfg.setUserType: login() passes 0 and loginWithImsi()
     * passes 1.
     */
    public static final int USERTYPE_RCSEA = 1;

    /**
     * Major keys for setConfig() and getConfig(); each is paired with a minor key, and the
     * numbering has gaps, so the keys cannot be iterated as a range.
     */
    public static final int CONFIG_MAJOR_TYPE_DM_MODE = 0;
    public static final int CONFIG_MAJOR_TYPE_DM_IP = 1;
    public static final int CONFIG_MAJOR_TYPE_DM_PORT = 2;
    public static final int CONFIG_MAJOR_TYPE_IMS_IP = 3;
    protected static final int CONFIG_MAJOR_TYPE_DM_ENABLE = 4;
    public static final int CONFIG_MAJOR_TYPE_IMS_PORT = 4;
    public static final int CONFIG_MAJOR_TYPE_IMS_DOMAIN = 5;
    public static final int CONFIG_MAJOR_TYPE_IMS_REG_EXPIRES = 6;
    public static final int CONFIG_MAJOR_TYPE_RPG_IP = 7;
    public static final int CONFIG_MAJOR_TYPE_RPG_PORT = 8;
    public static final int CONFIG_MAJOR_TYPE_SVN_USER_NAME = 9;
    public static final int CONFIG_MAJOR_TYPE_SVN_PASSWORD = 10;
    public static final int CONFIG_MAJOR_TYPE_SVN_COUNT = 11;
    public static final int CONFIG_MAJOR_TYPE_SVN_IP = 12;
    public static final int CONFIG_MAJOR_TYPE_SVN_PORT = 13;
    public static final int CONFIG_MAJOR_TYPE_NICK_NAME = 14;
    public static final int CONFIG_MAJOR_TYPE_USER_AGETN = 16;
    public static final int CONFIG_MAJOR_TYPE_TPT_TYPE = 17;
    public static final int CONFIG_MAJOR_TYPE_DM_HTTP_PORT = 18;
    public static final int CONFIG_MAJOR_TYPE_DM_HTTPS_PORT = 19;
    public static final int CONFIG_MAJOR_TYPE_DM_SDK_VERSION = 20;
    public static final int CONFIG_MAJOR_APP_KEY = 21;
    public static final int CONFIG_MAJOR_APP_ACCESSTOKEN = 22;
    public static final int CONFIG_MAJOR_TYPE_RCS_MODULE = 24;
    public static final int CONFIG_MAJOR_APP_UID = 56;
    public static final int CONFIG_MAJOR_APP_PASSID = 57;
    public static final int CONFIG_MAJOR_APP_ARTIFACT = 58;
    public static final int CONFIG_MAJOR_TYPE_NETWORK_TYPE = 30;
    public static final int CONFIG_MAJOR_ACCESS_TYPE = 31;
    public static final int CONFIG_MAJOR_CELL_ID = 32;
    public static final int CONFIG_MAJOR_TYPE_USERIDPOLICY = 34;
    /**
     * loginWithImsi() reads this key with the default minor key; a value of exactly "0" turns on
     * the SIM IMSI check.
     */
    public static final int CONFIG_MAJOR_TYPE_IMS_SUPPORT_SYNC_AKA = 55;
    public static final int CONFIG_MAJOR_MAC_ADDR = 59;
    public static final int CONFIG_MAJOR_TYPE_REGCAP = 39;
    public static final int CONFIG_MAJOR_CHECK_SERVER_CERT = 62;
    public static final String VALUE_MAJOR_TYPE_REGCAP_SMSIP = "5";

    // values for CONFIG_MAJOR_TYPE_TPT_TYPE
    public static final String VALUE_MAJOR_TYPE_TPT_UDP = "0";
    /**
     * The transport values are strings because setConfig() takes the value as a String.
     */
    public static final String VALUE_MAJOR_TYPE_TPT_TCP = "1";
    public static final String VALUE_MAJOR_TYPE_TPT_TLS = "2";
    public static final String VALUE_MAJOR_TYPE_TPT_SVN = "3";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_UDP = "4";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TCP = "5";
    public static final String VALUE_MAJOR_TYPE_TPT_NAT_TLS = "6";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_UDP = "7";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TCP = "8";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTONAT_TLS = "9";
    public static final String VALUE_MAJOR_TYPE_TPT_AUTOSVN_TCP = "11";

    // values for CONFIG_MAJOR_TYPE_USERIDPOLICY
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_DFT = "0";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_FIRST = "1";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_SIP = "2";
    public static final String VALUE_MAJOR_TYPE_USER_POLICY_TEL = "3";

    // values for CONFIG_MAJOR_TYPE_NETWORK_TYPE
    public static final String VALUE_MAJOR_TYPE_NETWORK_NOT_SUPPORT_VOLTE = "0";
    public static final String VALUE_MAJOR_TYPE_NETWORK_SUPPORT_VOLTE_IPSEC = "1";
    public static final String VALUE_MAJOR_TYPE_NETWORK_SUPPORT_VOLTE_NOT_IPSEC = "2";

    // values for CONFIG_MAJOR_ACCESS_TYPE
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11A = "1";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11B = "2";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11G = "3";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11N = "4";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_GERAN = "5";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_UTRAN_FDD = "6";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_UTRAN_TDD = "7";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_EUTRAN_FDD = "21";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_EUTRAN_TDD = "22";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_802_11 = "24";
    public static final String VALUE_MAJOR_TYPE_ACCESS_TYPE_3GPP_WLAN = "25";

    // values for CONFIG_MAJOR_TYPE_IMS_SUPPORT_SYNC_AKA
    public static final String VALUE_MAJOR_TYPE_NOT_SUPPORT_SYNC_AKA = "0";
    /**
     * loginWithImsi() compares against the literal "0", which is the same value as
     * VALUE_MAJOR_TYPE_NOT_SUPPORT_SYNC_AKA.
     */
    public static final String VALUE_MAJOR_TYPE_SUPPORT_SYNC_AKA = "1";

    // CONFIG_MINOR_TYPE
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;

    /**
     * Login with a user account.
     *
     * @param user a UserInfo object that contains a user identity and its credentials
     * @param cfg login config params like :auto login,remember password etc
     */
    public static void login(UserInfo user, LoginCfg cfg) {
        // The user type is set before the hand-over; loginWithImsi() sets 1 instead, so the type
        // the engine holds is the one from the most recent login call.
        SciCfg.setUserType(0);// user login
        _LoginApi.login(user, cfg);
    }

    /**
     * @brief Log out.
     */
    public static void logout() {
        _LoginApi.logout();
    }

    /**
     * Get the status of connecting to the RCS-e server.<br/>
     * <br/>
     *
     * @return STATUS_CONNECTED or STATUS_DISCONNECTED or STATUS_IDLE<br/>
     */
    public static int getStatus() {
        // Engine value 1 becomes STATUS_CONNECTED and 0 becomes STATUS_DISCONNECTED. Any other
        // value, for example -1 or 2, becomes STATUS_IDLE, so an engine 0 means disconnected, not
        // idle.
        int ret = STATUS_IDLE;
        int sciRet = SciSys.getServerLoginStatus();
        switch (sciRet) {
            case 1:
                ret = STATUS_CONNECTED;
                break;
            case 0:
                ret = STATUS_DISCONNECTED;
                break;
            default:
                ret = STATUS_IDLE;
                break;
        }
        return ret;
    }

    /**
     * Get last login user name. <br/>
     * <br/>
     *
     * @return user name<br/>
     */
    public static String getLastUserName() {
        UserInfo userInfo = _LoginApi.getLastUserInfo();
        // Returns null when the engine has no last user, instead of throwing.
        return userInfo != null ? userInfo.username : null;
    }

    /**
     * Get current login user name. <br/>
     * <br/>
     *
     * @return user name<br/>
     */
    public static String getCurUserName() {
        String curUserName = null;
        // Same null handling as getLastUserName(), but it reads the current user rather than the
        // last one.
        UserInfo tmpUserInfo = _LoginApi.getCurUserInfo();
        if (tmpUserInfo != null) {
            curUserName = tmpUserInfo.username;
        }
        return curUserName;
    }

    public static UserInfo getUserInfo(String userName) {
        // The name is passed through unchecked, unlike getLoginCfg(), which returns null for a
        // null name.
        return _LoginApi.getUserInfo(userName);
    }

    public static LoginCfg getLoginCfg(String userName) {
        // A null name returns null without calling the engine.
        if (userName == null) {
            return null;
        }
        return _LoginApi.getUserLoginCfg(userName);
    }

    public static void setCurrentUserLoginCfg(LoginCfg curUserCfg) {
        // Each boolean is turned into 1 or 0 for the engine struct; a null curUserCfg throws
        // NullPointerException before anything reaches the engine.
        SciCfgLogin cfg = new SciCfgLogin();
        cfg.remPass = curUserCfg.isRememberPassword ? 1 : 0;
        cfg.autoLogin = curUserCfg.isAutoLogin ? 1 : 0;
        cfg.verified = curUserCfg.isVerified ? 1 : 0;
        SciCfg.setSciLoginCfg(cfg);
    }

    public static boolean isImsConnected() {
        return _LoginApi.isImsConnected();
    }

    public static String getImsiFromSim() {
        return _LoginApi.getImsiFromSim();
    }

    public static boolean isNeedGoToTips() {
        // With auto account creation on and an IMSI on the SIM, the login layer decides from that
        // IMSI. Without auto creation, or with a null or empty IMSI, the answer comes from
        // ClientApi.isTipsVersionChanged().
        boolean tipFlag = false;
        if (SysApi.isAutoCreateAccount()) {
            String tImsi = getImsiFromSim();
            if (tImsi == null || TextUtils.isEmpty(tImsi)) {
                tipFlag = ClientApi.isTipsVersionChanged();
            } else {
                tipFlag = _LoginApi.isNeedGoToTips(getImsiFromSim());
            }
        } else {
            tipFlag = ClientApi.isTipsVersionChanged();
        }
        if (tipFlag) {
            // The tip version is saved only when the answer is true.
            ClientApi.saveCurTipVersion("1.2.88.12-02230000");
        }
        return tipFlag;
    }

    /**
     * For example, if the config is "0" and the SIM reports a different IMSI from the one passed
     * in, or the given IMSI is empty, the method returns RESULT_IMSI_ERROR without contacting the
     * engine. Any other config value, including null, which "0".equals handles, skips the check.
     */
    public static int loginWithImsi(String userName, String imsi) {
        // without sync AKA support the given IMSI must match the one on the SIM
        if ("0".equals(LoginApi.getConfig(CONFIG_MAJOR_TYPE_IMS_SUPPORT_SYNC_AKA, CONFIG_MINOR_TYPE_DEFAULT))) {
            String tImsi = getImsiFromSim();
            if (TextUtils.isEmpty(imsi) || !imsi.equals(tImsi)) {
                return RESULT_IMSI_ERROR;
            }
        }
        // The user type is set only after the check passes, so a rejected IMSI leaves the previous
        // type in place.
        SciCfg.setUserType(1);// imsi login
        int ret = _LoginApi.loginWithImsi(userName, imsi);
        return ret;
    }

    public static int StartACSRegisterRequestWithMsisdn(String phone) {
        // The provisioning and confirmation methods up to getSysRequestInfo() pass their arguments
        // to SciCfg unchanged and return its code.
        return SciCfg.startHttpsWithMsisdn(phone);
    }

    public static int StartACSRegisterRequestWithOTP(String input, String type) {
        return SciCfg.startHttpsWithOTP(input, type);
    }

    public static int StartSendConfirmResponse(int iResponseType) {
        return SciCfg.sendComfirmResponse(iResponseType);
    }

    /**
     * maxSize and the arrays are passed to SciCfg as they are; this layer checks neither their
     * sizes nor whether they are null.
     */
    public static int getConfirmRequestInfo(int maxSize, String[] pValue, String[] mdmRequestId,
            String[] mdmSequence, String[] mdmName, String[] mdmValue) {
        return SciCfg.getConfirmRequestInfo(maxSize, pValue, mdmRequestId, mdmSequence, mdmName, mdmValue);
    }

    public static int getConfirmResponseAckInfo(String[] pValue, String[] mdmRequestId, String[] mdmSequence) {
        return SciCfg.getConfirmResponseAckInfo(pValue, mdmRequestId, mdmSequence);
    }

    public static int getNotifyInfo(String[] pValue, String[] mdmRequestId, String[] mdmSequence) {
        return SciCfg.getNotifyInfo(pValue, mdmRequestId, mdmSequence);
    }

    public static int getSysRequestInfo(final String[] pHomeNetworkCode) {
        return SciCfg.getSysRequestInfo(pHomeNetworkCode);
    }

    public static int setConfig(int majorType, int minorType, String value) {
        // Config values are kept by SciLogin under the pair (majorType, minorType);
        // loginWithImsi() uses CONFIG_MINOR_TYPE_DEFAULT, which is Integer.MAX_VALUE, as the minor
        // key.
        return SciLogin.setCfgValue(majorType, minorType, value);
    }

    public static String getConfig(int majorType, int minorType) {
        return SciLogin.getCfgValue(majorType, minorType);
    }

    static public int setOauthInfo(String appKey, String accessToken) {
        // OAuth data goes through the login layer, whereas setAuthExt() calls SciLogin directly.
        return _LoginApi.setOauthInfo(appKey, accessToken);
    }

    static public int setAuthExt(String args) {
        return SciLogin.setAuthExt(args);
    }

    /**
     * Does nothing until init() has succeeded once. Because close() clears hasInit, it does not
     * reach the engine after close().
     */
    public static void pushRefreshRegister() {
        if (hasInit) {
            SciLogin.pushRefreshRegister();
        }
    }
}
