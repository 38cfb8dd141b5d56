/*
 * Bridges the app's login flow to the native SCI login layer. It copies UserInfo and LoginCfg into
 * SciLoginUserInfo and SciCfgLogin (and back), runs login and logout, and turns SCI server
 * callbacks into local broadcasts on the login status-changed action. All state is static, and
 * initialApi must run first: it stores mContext, installs the callback and creates
 * mLocalBroadcastManager, which the other methods use without re-checking. Before a login, config
 * slot 0 selects the DM mode; in HTTP mode device data is pushed into SciCfg first. Whether each
 * IMSI has logged in is kept in the "setting_config" preferences under an encrypted key.
 */
package com.huawei.rcs.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.client.SettingsApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciSysCb;
import com.huawei.sci.SciUplog;

import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static-only facade; every method reads the shared static context and broadcast manager set in
 * initialApi.
 */
public class _LoginApi {
    static final String TAG = _LoginApi.class.getName();
    /**
     * Null until initialApi runs; most methods below dereference it directly, and only a few check
     * it first.
     */
    static Context mContext;
    /**
     * Receives every status-changed and notify-message broadcast sent from this class, including
     * those from the SCI callbacks.
     */
    static LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Event id and rate label passed together to SciUplog.logStatic on each successful connect and
     * on most disconnects.
     */
    private static final String eventID = "Ca_L";
    private static final String successRate = "Success_Rate";

    /**
     * DM mode values compared against the number parsed from config slot 0; when that slot is
     * empty, the OMA agent mode (1) is assumed.
     */
    private static int EN_DMA_DM_MODE_OFF = 0;
    private static int EN_DMA_DM_MODE_OMA_AGENT = 1;
    private static int EN_DMA_DM_MODE_HTTP = 2;

    /**
     * A single-space DM IP counts as unset in setDeviceInfo, the same as null or empty.
     */
    private static final String DM_EMPTY_IP = " ";
    /**
     * When the stored VERS version equals either of the first two of these values, both login
     * paths leave the validity parameter unchanged.
     */
    private static final String DM_VERS_DISABLE = "-1";
    private static final String DM_VERS_ACTION_NEEDED = "-2";
    private static final String DM_VERS_DORMANT = "-3";

    /**
     * Kept so that closeApi unregisters the same receiver instance that initialApi registered.
     */
    private static NetworkConnectivityReceiver connectivityReceiver;

    public static final String DM_IMS_IMPI = "./3GPP_IMS/RCS/Private_user_identity";
    public static final String DM_VERS_VALIDITY = "./HuaweiExt/VERS/validity";
    public static final String DM_VERS_VERSION = "./HuaweiExt/VERS/version";

    /**
     * loginWithImsi returns RESULT_OK or one of the 101–103 errors; setOauthInfo returns
     * RESULT_FAILED or a plain 0.
     */
    public static final int RESULT_SUCCEED = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_OK = 100;
    public static final int RESULT_IMSI_ERROR = 101;
    public static final int RESULT_COUNTRY_CODE_ERROR = 102;
    public static final int RESULT_USER_ERROR = 103;
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_RESULT_CODE = "result_code";

    /**
     * These values travel as the "reason" extra of status broadcasts; raw SCI codes are translated
     * into them by the mapping switches below.
     */
    public static final int ERR_CODE_AUTH_FAILED = 0;
    public static final int ERR_CODE_CONNCET_ERR = 1;
    public static final int ERR_CODE_SERVER_BUSY = 2;
    public static final int ERR_CODE_WRONG_LOCAL_TIME = 3;
    public static final int ERR_CODE_DEACTED = 4;
    public static final int ERR_CODE_SRV_FORCE_LOGOUT = 5;
    public static final int ERR_CODE_UNKNOWN_ERR = 6;
    public static final int ERR_CODE_AUTH_FAILED_RELOGIN = 7;
    public static final int ERR_CODE_AUTH_CANCEL = 8;
    public static final int ERR_CODE_CONF_DISABLED = 29; //this error code is different between sci and sa
    public static final int ERR_CODE_TEMP_ACTION_NEEDED = 30; //this error code is different between sci and sa
    public static final int ERR_CODE_CONF_TMP_DISABLED = 31; //this error code is different between sci and sa
    public static final int ERR_CODE_CONF_OTP_INVALID = 32;
    public static final int ERR_CODE_TEMP_DORMANT = 33; //this error code is different between sci and sa
    public static final int ERR_CODE_TEMP_NATWORK_AUTH_FAILED = 19;
    public static final int ERR_CODE_TEMP_PWD_MISSED = 20;
    public static final int ERR_CODE_TEMP_MSISDN_INVALID = 25;
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID = 26;
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED = 27;
    public static final int ERR_CODE_TEMP_NA_APPKEY_INVALID = 28;

    public static final int ERR_CODE_TEMP_NA_NOREG_USER = 14;
    public static final int ERR_CODE_TEMP_NA_CANCEL_ACCOUNT = 15;
    public static final int ERR_CODE_TEMP_NA_NET_UNAVAILABLE = 10;
    public static final int ERR_CODE_TEMP_NA_CONNECTING = 11;
    public static final int ERR_CODE_TEMP_NA_DISCONNECTED = 12;
    public static final int ERR_CODE_TEMP_NA_UNKNOWN_ERR = 13;

    public static final int ERR_CODE_CONF_RECONFIG_REQUEST = 35;
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST = 36;
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_ACK = 37;
    public static final int ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY = 38;

    /**
     * Initial context and the necessary modules.
     * 
     * @param Context context
     */
    public static void initialApi(Context context) {
        // The context must be stored first, because registering the receiver and reading the IP
        // below both go through mContext.
        mContext = context;

        SettingsApi.initialApi(context);
        // Routes SCI server events (connect, disconnect, temporary unavailability, notify
        // messages, host lookup, foreground check) to the sciSysCb handlers in this class.
        SciSysCb.setCallback(sciSysCb);
        LogApi.init(context);
        UpgradeApi.init(context);

        registerNetworkConnectReceiver();

        //initial the mLocalBroadcastManager
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

        // The local URI is taken once from the device IP at this point; later IP changes are not
        // applied here.
        SciCfg.setLocalUri(SysApi.NetUtils.getIP(mContext));
    }

    /**
     * close context
     */
    public static void closeApi() {
        // Only the connectivity receiver is undone; the SCI callback and the broadcast manager
        // remain set.
        unregisterNetworkConnectReceiver();
    }

    /**
     * Login using the specific <code>UserInfo</code> object. Remember password
     * is true and auto login is true by default.
     * 
     * @param UserInfo userInfo the user info object.
     */
    public static void login(UserInfo userInfo) {
        // A null user only logs an error; no request is sent and no broadcast goes out.
        if (userInfo == null) {
            SciLog.e(TAG, "login failed userInfo is null");
            return;
        }

        SciLoginUserInfo sciUserInfo = new SciLoginUserInfo();
        SciCfgLogin loginCfg = new SciCfgLogin();

        sciUserInfo.countryCode = userInfo.countryCode;
        sciUserInfo.areaCode = userInfo.areaCode;
        sciUserInfo.passWord = userInfo.password;
        sciUserInfo.userName = userInfo.username;
        sciUserInfo.authName = userInfo.authname;

        // This overload always asks for remembered password and auto login; verified keeps
        // whatever default SciCfgLogin has.
        loginCfg.remPass = 1;
        loginCfg.autoLogin = 1;

        // Both login overloads call notifyNetConnect right before handing the request to
        // SciLogin.login.
        SysApi.NetUtils.notifyNetConnect(mContext);
        SciLogin.login(sciUserInfo, loginCfg);
    }

    /**
     * Login with the specific <code>UserInfo</code> object. The three password
     * status can be set by <code>LoginCfg</code> object.
     * 
     * @param UserInfo userInfo The user info object.
     * @param LoginCfg loginCfg The login config object.
     */
    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        SciLog.d(TAG, "user login");

        // The DM mode is parsed with Long.valueOf, so a non-numeric string in config slot 0 throws
        // NumberFormatException before the null checks below run.
        long dmMode = EN_DMA_DM_MODE_OMA_AGENT;
        String dmModeStr = LoginApi.getConfig(0, Integer.MAX_VALUE);
        if (!TextUtils.isEmpty(dmModeStr)) {
            dmMode = Long.valueOf(dmModeStr);
        }
        if (null == userInfo || null == loginCfg) {
            SciLog.e(TAG, "login failed userInfo or loginCfg is null");
            return;
        }

        // In HTTP DM mode only: reset VERS validity, use the username as MSISDN, push device info
        // and set SMS port "0" (loginWithImsi uses "37273" instead).
        if (dmMode == EN_DMA_DM_MODE_HTTP) {

            String versVersion = SciCfg.getDmParam(DM_VERS_VERSION);
            // For example, a version of "-1" or "-2" keeps the current validity, while any other
            // value, such as "5", resets validity to "0".
            if (!versVersion.equals(DM_VERS_DISABLE) && !versVersion.equals(DM_VERS_ACTION_NEEDED))
                SciCfg.setDmParam(DM_VERS_VALIDITY, "0");
            SciCfg.setMsisdn(userInfo.username);
            setDeviceInfo(mContext);
            SciCfg.setSmsPort("0");
        }

        SciLoginUserInfo sciUserInfo = new SciLoginUserInfo();
        SciCfgLogin sciLoginCfg = new SciCfgLogin();

        sciUserInfo.countryCode = userInfo.countryCode;
        sciUserInfo.areaCode = userInfo.areaCode;
        sciUserInfo.passWord = userInfo.password;
        sciUserInfo.userName = userInfo.username;
        sciUserInfo.authName = userInfo.authname;

        // Each boolean becomes 1 or 0, the form SciCfgLogin expects; getLastUserLoginCfg reads it
        // back by testing == 1.
        sciLoginCfg.remPass = loginCfg.isRememberPassword ? 1 : 0;
        sciLoginCfg.autoLogin = loginCfg.isAutoLogin ? 1 : 0;
        sciLoginCfg.verified = loginCfg.isVerified ? 1 : 0;

        SysApi.NetUtils.notifyNetConnect(mContext);
        SciLogin.login(sciUserInfo, sciLoginCfg);
    }

    /**
     * According to IMSI to check the configuration of the tips configuration
     * file is updated, and to decide the login should go to the tips view.
     * Tips is shown when the IMSI has not logged in yet or the tips version changed.
     * 
     * @param imsi
     * @return boolean true show tips view, false to show login view.
     */
    public static boolean isNeedGoToTips(String imsi) {
        // A null or empty IMSI leaves isLogined false, so the method returns true and tips are
        // shown.
        boolean isLogined = false;
        // When the tips version has changed, the fixed version string is saved before the result
        // is computed; that call still returns true.
        boolean isTipsVersionChanged = ClientApi.isTipsVersionChanged();
        if (isTipsVersionChanged)
            ClientApi.saveCurTipVersion("1.2.88.12-02230000");

        if (imsi != null && imsi.length() > 0)
            isLogined = hasLogined(imsi);

        return !isLogined || isTipsVersionChanged;
    }

    /**
     * save the right login statue.
     */
    public static void saveLoginSuccessInfo() {
        // Outside auto-create-account mode nothing is recorded, neither the IMSI flag nor the
        // login config.
        if (!ClientApi.isAutoCreateAccount()) {
            return;
        }

        // Marks the SIM's IMSI as logged in, so hasLogined, and through it isNeedGoToTips, see it
        // on later starts.
        setImsiStatus(getImsiFromSim(), true);

        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = true;
        loginCfg.isRememberPassword = true;
        loginCfg.isVerified = true;

        // Stores all three flags as true for the current user, so later auto logins use the
        // remembered password.
        LoginApi.setCurrentUserLoginCfg(loginCfg);

        SciLog.d(TAG, "saveLoginSuccessInfo() end.");
    }

    /**
     * Clear user configuration files and the login status of the SIM's IMSI.
     */
    public static void clearUserCfg() {
        // The IMSI flag is reset to false after the files are cleared, so isNeedGoToTips returns
        // true on the next check.
        SciCfg.clearCfgFilesForUser();
        setImsiStatus(getImsiFromSim(), false);

        SciLog.d(TAG, "clearUserCfg() end.");
    }

    /**
     * The preference key is SciSys.encryptData(imsi), not the raw IMSI; commit writes
     * synchronously before returning.
     */
    private static void setImsiStatus(String imsi, boolean bRet) {
        if (mContext == null) {
            SciLog.d(TAG, "setImsiLoginStatus() faled, mContext = null");
            return;
        }
        mContext.getSharedPreferences("setting_config", 0).edit()
                .putBoolean(SciSys.encryptData(imsi), bRet)
                .commit();
    }

    /**
     * Returns false when there is no context or no entry for the encrypted IMSI key; it reads the
     * same file and key scheme as setImsiStatus.
     */
    private static boolean hasLogined(String imsi) {
        boolean LogStatus = false;
        if (mContext == null) {
            SciLog.d(TAG, "hadLogined() faled, mContext = null");
            return LogStatus;
        }
        LogStatus = mContext.getSharedPreferences("setting_config", 0).getBoolean(
                SciSys.encryptData(imsi), false);
        return LogStatus;
    }

    /**
     * Login with the specific <code>countryCode</code> and <code>imsi</code>.
     * 
     * @param countryCode the countryCode for the sim card.
     * @param imsi the imsi for the sim card.
     */
    public static int loginWithImsi(String countryCode, String imsi) {

        // The same DM mode lookup as the two-argument login, with the same NumberFormatException
        // risk for a non-numeric value.
        String dmModeStr = LoginApi.getConfig(0, Integer.MAX_VALUE);
        long dmMode = TextUtils.isEmpty(dmModeStr) ? EN_DMA_DM_MODE_OMA_AGENT : Long.valueOf(dmModeStr);
        SciLog.d(TAG, "loginWithImsi dmmode = " + dmMode);
        if (imsi == null) { // fall back to the IMSI of the SIM card
            imsi = getImsiFromSim();
        }
        if (dmMode == EN_DMA_DM_MODE_HTTP) {
            // In HTTP mode a stored previous user with no stored user (or username) for this IMSI
            // counts as a user change: the default configs.xml is deleted, a logout with
            // AUTH_FAILED_RELOGIN is broadcast, and RESULT_OK is returned without logging in.
            UserInfo userInfo = getUserInfo(imsi);
            if (getLastUserInfo() != null
                    && (userInfo == null || userInfo.username == null)) {
                SciLog.d(TAG, "send startchangeuserBroadcast in http mode");
                String defConfigPath = FileUtils.getAppPath(mContext) + "/config/configs.xml";
                FileUtils.deleteFile(defConfigPath);
                SciLog.d(TAG, "delete" + defConfigPath + "ok");
                Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("old_status", SciSys.getServerLoginStatus());
                intent.putExtra("new_status", 2);
                intent.putExtra("reason", ERR_CODE_AUTH_FAILED_RELOGIN);
                mLocalBroadcastManager.sendBroadcast(intent);
                return RESULT_OK;
            }
            // Same validity reset and device info as the two-argument login, but with SMS port
            // "37273" and no MSISDN set.
            String versVersion = SciCfg.getDmParam(DM_VERS_VERSION);
            if (!versVersion.equals(DM_VERS_DISABLE) && !versVersion.equals(DM_VERS_ACTION_NEEDED))
                SciCfg.setDmParam(DM_VERS_VALIDITY, "0");
            setDeviceInfo(mContext);
            SciCfg.setSmsPort("37273");
        }

        // The country code is checked only after the HTTP-mode work above, so device info may
        // already be written when 102 is returned.
        if (null == countryCode || countryCode.length() <= 0) {
            return RESULT_COUNTRY_CODE_ERROR;
        }
        // A missing IMSI is an error unless the mode is HTTP and the device is not the main one;
        // in that case the device ID becomes the username.
        if (null == imsi || imsi.length() <= 0) {
            if (dmMode != EN_DMA_DM_MODE_HTTP || getIsMainDevice(mContext)) {
                return RESULT_IMSI_ERROR;
            }
            imsi = ((TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (TextUtils.isEmpty(imsi)) {
                return RESULT_IMSI_ERROR;
            }
        }
        // The username is the IMSI and the password comes from SciCfg; login(userInfo) then forces
        // remember-password and auto-login.
        UserInfo userInfo = getImsiUserInfo(countryCode, imsi);
        if (null == userInfo) {
            return RESULT_USER_ERROR;
        } else {
			login(userInfo);
			return RESULT_OK;
		}
	}

	/**
	 * Logout current used user.
	 */
	public static void logout() {
		SciLog.d(TAG, "user logout");
		SciLogin.logout();
	}

	/**
	 * Returns SciLogin.delUser's code unchanged.
	 */
	public static int delUser(String imsi) {
		return SciLogin.delUser(imsi);
	}

	/**
	 * get the latest user info. The password is only returned when it is
	 * remembered.
	 * 
	 * @return the latest user info, or null if there is none
	 */
	public static UserInfo getLastUserInfo() {
		// Returns null when SCI has no last user; the password is copied only when that user's
		// config says remember password, otherwise it stays null.
		SciLoginUserInfo sciLastUserInfo = SciLogin.getLastUserInfo();
		if (null == sciLastUserInfo) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.countryCode = sciLastUserInfo.countryCode;
		userInfo.areaCode = sciLastUserInfo.areaCode;
		userInfo.username = sciLastUserInfo.userName;
		userInfo.authname = sciLastUserInfo.authName;

		LoginCfg loginCfg = getLastUserLoginCfg();
		if (null != loginCfg && loginCfg.isRememberPassword) {
			userInfo.password = sciLastUserInfo.passWord;
		}
		SciLog.d(TAG, "getLastUserInfo userInfo.username:" + userInfo.username);
		return userInfo;
	}

	/**
	 * Any stored flag value other than 1 reads as false.
	 */
	public static LoginCfg getLastUserLoginCfg() {
		SciCfgLogin sciLoginCfg = SciLogin.getLastUserLoginCfg();
		if (null == sciLoginCfg) {
			return null;
		}
		LoginCfg loginCfg = new LoginCfg();
		loginCfg.isAutoLogin = sciLoginCfg.autoLogin == 1;
		loginCfg.isRememberPassword = sciLoginCfg.remPass == 1;
		loginCfg.isVerified = sciLoginCfg.verified == 1;
		return loginCfg;
	}

	/**
	 * Same test as getLastUserLoginCfg().isVerified, but answers false instead of null when no
	 * config exists.
	 */
	public static boolean isLastUserVerified() {
		SciCfgLogin sciLoginCfg = SciLogin.getLastUserLoginCfg();
		if (null == sciLoginCfg) {
			return false;
		}
		return sciLoginCfg.verified == 1;
	}

	public static String[] getAllUsers() {
		return SciLogin.getAllUser();
	}

	/**
	 * A null or empty IMSI returns null without calling SCI; the password follows the same
	 * remember-password rule as getLastUserInfo.
	 */
	public static UserInfo getUserInfo(String imsi) {
		UserInfo userInfo = null;
		if (!TextUtils.isEmpty(imsi)) {
			SciLoginUserInfo sciLoginUserInfo = SciLogin.getUserInfo(imsi);
			if (null != sciLoginUserInfo) {
				userInfo = new UserInfo();
				userInfo.countryCode = sciLoginUserInfo.countryCode;
				userInfo.areaCode = sciLoginUserInfo.areaCode;
				userInfo.username = sciLoginUserInfo.userName;
				userInfo.authname = sciLoginUserInfo.authName;

				LoginCfg loginCfg = getUserLoginCfg(imsi);
				if (null != loginCfg && loginCfg.isRememberPassword) {
					userInfo.password = sciLoginUserInfo.passWord;
				}
			}
		}
		return userInfo;
	}

	/**
	 * Unlike the two getters above, the password is copied whatever the remember-password setting
	 * is.
	 */
	public static UserInfo getCurUserInfo() {
		SciLoginUserInfo sciUserInfo = SciCfg.getCurUserInfo();
		if (null == sciUserInfo) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.countryCode = sciUserInfo.countryCode;
		userInfo.areaCode = sciUserInfo.areaCode;
		userInfo.username = sciUserInfo.userName;
		userInfo.authname = sciUserInfo.authName;
		userInfo.password = sciUserInfo.passWord;
		return userInfo;
	}

	/**
	 * Null for an empty IMSI or when SCI has no config for it; the flags are mapped as in
	 * getLastUserLoginCfg.
	 */
	public static LoginCfg getUserLoginCfg(String imsi) {
		LoginCfg loginCfg = null;
		if (!TextUtils.isEmpty(imsi)) {
			SciCfgLogin sciLoginCfg = SciLogin.getUserLoginCfg(imsi);
			if (null != sciLoginCfg) {
				loginCfg = new LoginCfg();
				loginCfg.isAutoLogin = sciLoginCfg.autoLogin == 1;
				loginCfg.isRememberPassword = sciLoginCfg.remPass == 1;
				loginCfg.isVerified = sciLoginCfg.verified == 1;
			}
		}
		return loginCfg;
	}

	/**
	 * Check if the IMS is connected.
	 * 
	 * @return true if the IMS is connected successfully.
	 */
	public static boolean isImsConnected() {
		SciLog.d(TAG, "server login status: " + SciSys.getServerLoginStatus());
		// Status 1 is the value the connected callback also broadcasts as new_status.
		return 1 == SciSys.getServerLoginStatus();
	}

	/**
	 * SC codes 0–8 keep their numbers; the others are remapped, for example SC 11 to 29, 12 to 30,
	 * 13 to 33 and 30 to 31. Unlisted codes such as 9 become ERR_CODE_UNKNOWN_ERR (6) and are
	 * logged. The long is narrowed to int before the switch.
	 */
	static int mapScErrCodeToSa(long scErrcode) {
		int saErrcode;
		switch ((int) scErrcode) {
		case 0:
			saErrcode = ERR_CODE_AUTH_FAILED;
			break;
		case 1:
			saErrcode = ERR_CODE_CONNCET_ERR;
			break;
		case 2:
			saErrcode = ERR_CODE_SERVER_BUSY;
			break;
		case 3:
			saErrcode = ERR_CODE_WRONG_LOCAL_TIME;
			break;
		case 4:
			saErrcode = ERR_CODE_DEACTED;
			break;
		case 5:
			saErrcode = ERR_CODE_SRV_FORCE_LOGOUT;
			break;

		case 6:
			saErrcode = ERR_CODE_UNKNOWN_ERR;
			break;
		case 7:
			saErrcode = ERR_CODE_AUTH_FAILED_RELOGIN;
			break;

		case 8:
			saErrcode = ERR_CODE_AUTH_CANCEL;
			break;
		case 11:
			saErrcode = ERR_CODE_CONF_DISABLED;
			break;
		case 12:
			saErrcode = ERR_CODE_TEMP_ACTION_NEEDED;
			break;
		case 30:
			saErrcode = ERR_CODE_CONF_TMP_DISABLED;
			break;
		case 32:
			saErrcode = ERR_CODE_CONF_OTP_INVALID;
			break;
		case 13:
			saErrcode = ERR_CODE_TEMP_DORMANT;
			break;
		case 19:
			saErrcode = ERR_CODE_TEMP_NATWORK_AUTH_FAILED;
			break;
		case 20:
			saErrcode = ERR_CODE_TEMP_PWD_MISSED;
			break;
		case 26:
			saErrcode = ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID;
			break;
		case 27:
			saErrcode = ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED;
			break;
		case 28:
			saErrcode = ERR_CODE_TEMP_NA_APPKEY_INVALID;
			break;

		case 25:
			saErrcode = ERR_CODE_TEMP_MSISDN_INVALID;
			break;

		case 14:
			saErrcode = ERR_CODE_TEMP_NA_NOREG_USER;
			break;
		case 15:
			saErrcode = ERR_CODE_TEMP_NA_CANCEL_ACCOUNT;
			break;
		case 21:
			saErrcode = ERR_CODE_CONF_RECONFIG_REQUEST;
			break;
		case 22:
			saErrcode = ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST;
			break;
		case 23:
			saErrcode = ERR_CODE_CONF_RECONFIG_CONFIRM_ACK;
			break;
		case 24:
			saErrcode = ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY;
			break;

		default:
			saErrcode = ERR_CODE_UNKNOWN_ERR;
			SciLog.d(TAG, "mapScErrCodeToSA, Unknown error code from SC");
		}
		return saErrcode;
	}

	/**
	 * Differs from mapScErrCodeToSa at the low codes: SC 0 becomes 10, 1 becomes 11, 2 becomes 12
	 * and 3 becomes 13; the default is ERR_CODE_TEMP_NA_UNKNOWN_ERR (13), not 6.
	 */
	static int mapScTempNAErrCodeToSa(long scTempNAErrcode) {
		int saTempNAErrcode;
		switch ((int) scTempNAErrcode) {
		case 1:
			saTempNAErrcode = ERR_CODE_TEMP_NA_CONNECTING;
			break;
		case 2:
			saTempNAErrcode = ERR_CODE_TEMP_NA_DISCONNECTED;
			break;
		case 3:
			saTempNAErrcode = ERR_CODE_TEMP_NA_UNKNOWN_ERR;
			break;
		case 11:
			saTempNAErrcode = ERR_CODE_CONF_DISABLED;
			break;
		case 12:
			saTempNAErrcode = ERR_CODE_TEMP_ACTION_NEEDED;
			break;
		case 30:
			saTempNAErrcode = ERR_CODE_CONF_TMP_DISABLED;
			break;
		case 32:
			saTempNAErrcode = ERR_CODE_CONF_OTP_INVALID;
			break;
		case 13:
			saTempNAErrcode = ERR_CODE_TEMP_DORMANT;
			break;
		case 19:
			saTempNAErrcode = ERR_CODE_TEMP_NATWORK_AUTH_FAILED;
			break;
		case 20:
			saTempNAErrcode = ERR_CODE_TEMP_PWD_MISSED;
			break;
		case 26:
			saTempNAErrcode = ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID;
			break;
		case 27:
			saTempNAErrcode = ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED;
			break;
		case 28:
			saTempNAErrcode = ERR_CODE_TEMP_NA_APPKEY_INVALID;
			break;

		case 25:
			saTempNAErrcode = ERR_CODE_TEMP_MSISDN_INVALID;
			break;

		case 0:
			saTempNAErrcode = ERR_CODE_TEMP_NA_NET_UNAVAILABLE;
			break;

		case 14:
			saTempNAErrcode = ERR_CODE_TEMP_NA_NOREG_USER;
			break;
		case 15:
			saTempNAErrcode = ERR_CODE_TEMP_NA_CANCEL_ACCOUNT;
			break;
		case 21:
			saTempNAErrcode = ERR_CODE_CONF_RECONFIG_REQUEST;
			break;
		case 22:
			saTempNAErrcode = ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST;
			break;
		case 23:
			saTempNAErrcode = ERR_CODE_CONF_RECONFIG_CONFIRM_ACK;
			break;
		case 24:
			saTempNAErrcode = ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY;
			break;

		default:
			saTempNAErrcode = ERR_CODE_TEMP_NA_UNKNOWN_ERR;
			SciLog.d(TAG,
					"mapScTempNAErrCodeToSA, Unknown error code from SC");
		}
		return saTempNAErrcode;
	}

	/**
	 * Clears user config in auto-create mode and cancels all of the app's notifications, then
	 * broadcasts new_status 2 with reason ERR_CODE_SRV_FORCE_LOGOUT.
	 */
	static void startForceLogoutBroadcast() {
		if (ClientApi.isAutoCreateAccount()) {
			clearUserCfg();
		}
		((NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		SciLog.d(TAG, "send startForceLogoutBroadcast");
		Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("old_status", SciSys.getServerLoginStatus());
		intent.putExtra("new_status", 2);
		intent.putExtra("reason", ERR_CODE_SRV_FORCE_LOGOUT);
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Each handler returns 0 to SCI except the foreground check, which returns a boolean.
	 */
	private static SciSysCb.Callback sciSysCb = new SciSysCb.Callback() {

		@Override
		public int sciSysCbServerConnected() {
			// On connect, a success statistic is logged and new_status 1 is broadcast with reason
			// -1 and the PARAM_RCC_LOGIN_STATUS extra set to true.
			SciLog.d(TAG, "Handle event registration ok");

			SciUplog.logStatic(eventID, "Success", successRate);

			Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
			intent.putExtra("old_status",
					SciSys.getServerLoginStatus());
			intent.putExtra("new_status", 1);
			intent.putExtra("reason", -1);
			intent.putExtra(LoginApi.PARAM_RCC_LOGIN_STATUS, true);
			mLocalBroadcastManager.sendBroadcast(intent);
			return 0;
		}

		@Override
		public int sciSysCbServerDisconnected(long dwStatCode) {
			SciLog.d(TAG, "Handle event server disconnected, dwStatCode = "
					+ dwStatCode);
			// A code that maps to force logout takes the dedicated broadcast; every other code
			// broadcasts new_status 2 with a reason from mapDisconnectedReasonCodeToNewInterface,
			// which may clear user config.
			if (ERR_CODE_SRV_FORCE_LOGOUT == mapScErrCodeToSa(dwStatCode)) {
				startForceLogoutBroadcast();
			} else {
				// Deactivation (SC 4) is not counted in the statistics; for other codes the raw SC
				// code is passed to the log-label mapping, for example SC 7 gives "Auth_Failed".
				if (ERR_CODE_DEACTED != mapScErrCodeToSa(dwStatCode)) {
					SciUplog.logStatic(eventID,
							mapDisconnectedReasonCodeToLogStatic((int) dwStatCode),
							successRate);
				}
				Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
				intent.putExtra("old_status",
						SciSys.getServerLoginStatus());
				intent.putExtra("new_status", 2);
				intent.putExtra("reason",
						mapDisconnectedReasonCodeToNewInterface((int) dwStatCode));
				mLocalBroadcastManager.sendBroadcast(intent);
			}
			SciLog.d(TAG, "send broadcast intent: com.huawei.rcs.login.STATUS_CHANGED"
					+ "result code = " + mapScErrCodeToSa(dwStatCode));
			return 0;
		}

		@Override
		public int sciSysCbServerTempUnavailable(long dwStatCode) {
			SciLog.d(TAG,
					"Handle event server temp unavailable , dwStatCode is "
							+ dwStatCode);
			Intent intent = new Intent("com.huawei.rcs.login.STATUS_CHANGED");
			intent.putExtra("old_status",
					SciSys.getServerLoginStatus());
			// SC code 1 (connecting) is broadcast as new_status 3 with reason -1; any other code,
			// for example SC 0, is broadcast as new_status 2 with reason 10.
			if (mapScTempNAErrCodeToSa(dwStatCode) == ERR_CODE_TEMP_NA_CONNECTING) {
				intent.putExtra("new_status", 3);
				intent.putExtra("reason", -1);
			} else {
				intent.putExtra("new_status", 2);
				intent.putExtra("reason",
						mapScTempNAErrCodeToSa(dwStatCode));
			}

			mLocalBroadcastManager.sendBroadcast(intent);
			return 0;
		}

        @Override
        public int sciSysCbRecvNotifyMsg(String strMsg) {
            SciLog.d(TAG, "sciSysCbRecvNotifyMsg notify event:" + strMsg);
            // The notify text is forwarded unchanged under its own action, separate from the
            // status-changed action.
            Intent intent = new Intent("event_sys_recv_notify_msg");
            intent.putExtra("param_sys_notify_event", strMsg);
            mLocalBroadcastManager.sendBroadcast(intent);
            return 0;
        }

        /**
         * Looks up the address of the host name in the assets file hosts.xml.
         *
         * @param strHostName the host name to look up
         * @param ip4 receives the address in ip4[0] when the host is found
         * @return always 0
         */
        @Override
        public int sciSysCbQueryIpByName(String strHostName, String[] ip4) {
            // hosts.xml is parsed again from assets on every query; if nothing matches or parsing
            // throws, ip4[0] is left as the caller passed it.
            try {
                InputStream xmlFromNet = mContext.getResources().getAssets().open("hosts.xml");
                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                Document doc = dombuilder.parse(xmlFromNet);
                Element root = doc.getDocumentElement();
                NodeList nodelist = root.getElementsByTagName("host");
                Element host;
                for (int i = 0; i < nodelist.getLength(); i++) {    
                    host = (Element) nodelist.item(i);
                    Node hostnamenode = host.getElementsByTagName("name").item(0); 
                    Node addressnode = host.getElementsByTagName("address").item(0);
                    // Host entries missing a name or address element, or with an empty one, are
                    // skipped rather than treated as errors.
                    if (null == hostnamenode || null == addressnode) {
                        continue;
                    }
                    if (null == hostnamenode.getFirstChild() || null == addressnode.getFirstChild()) {
                        continue;
                    }
                    // Only the first matching host is used; later entries with the same name are
                    // ignored.
                    if (hostnamenode.getFirstChild().getNodeValue().equals(strHostName)) { 
                        ip4[0] = addressnode.getFirstChild().getNodeValue();
                        break;
                    }
                }
            } catch (Exception e) {
                SciLog.e(TAG, "Read hosts.xml failed", e);
            } 
            return 0;
        }

        /**
         * @return boolean value of app is forground mode
         */
        @Override
        public boolean sysCbChkIfAppOnForeGround() {
            // The foreground state is refreshed before it is read, so the returned flag reflects
            // this check.
            ScreenActionUtil.getInstance(mContext).onForegroundChk();
            boolean bOnForeground = ScreenActionUtil.getInstance(mContext).getbLastOnForeground();
            SciLog.d(TAG, "sysCbChkIfAppOnForeGround bOnForeground = " + bOnForeground);
            
            return bOnForeground;
        }
    };

	// 注册网络状态广播接收器
	private static void registerNetworkConnectReceiver() {
		// Registered on the application context for the system connectivity action, not on the
		// local broadcast manager.
		connectivityReceiver = new NetworkConnectivityReceiver();
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(connectivityReceiver, intentFilter);
	}

	// 反注册广播接收器
	private static void unregisterNetworkConnectReceiver() {
		// The field is cleared so the instance is not kept after unregistering.
		mContext.unregisterReceiver(connectivityReceiver);
		connectivityReceiver = null;
	}

	/**
	 * Unlike mapScErrCodeToSa, SC 7 folds into ERR_CODE_AUTH_FAILED, and both 0 and 7 clear user
	 * config in auto-create mode as a side effect. SC 12 returns the literal 34 rather than 30,
	 * and codes such as 6, 15, 19, 20 and 25 fall to ERR_CODE_UNKNOWN_ERR.
	 */
	static int mapDisconnectedReasonCodeToNewInterface(int lastDisconnectedReasonCode) {
		switch (lastDisconnectedReasonCode) {
		case 0:
		case 7:
			if (ClientApi.isAutoCreateAccount()) {
				clearUserCfg();
			}
			return ERR_CODE_AUTH_FAILED;
		case 1:
			return ERR_CODE_CONNCET_ERR;
		case 2:
			return ERR_CODE_SERVER_BUSY;
		case 3:
			return ERR_CODE_WRONG_LOCAL_TIME;
		case 4:
			return ERR_CODE_DEACTED;
		case 5:
			return ERR_CODE_SRV_FORCE_LOGOUT;
		case 8:
			return ERR_CODE_AUTH_CANCEL;
		case 11:
			return ERR_CODE_CONF_DISABLED;
		case 12:
			return 34;
		case 13:
			return ERR_CODE_TEMP_DORMANT;
		case 14:
			return ERR_CODE_TEMP_NA_NOREG_USER;
		case 21:
			return ERR_CODE_CONF_RECONFIG_REQUEST;
		case 22:
			return ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST;
		case 23:
			return ERR_CODE_CONF_RECONFIG_CONFIRM_ACK;
		case 24:
			return ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY;
		case 26:
			return ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID;
		case 27:
			return ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED;
		case 28:
			return ERR_CODE_TEMP_NA_APPKEY_INVALID;
		case 30:
			return ERR_CODE_CONF_TMP_DISABLED;
		case 32:
			return ERR_CODE_CONF_OTP_INVALID;

		default:
			return ERR_CODE_UNKNOWN_ERR;

		}
	}

	/**
	 * The raw SC code is matched against the constants here; SC 0 and 7 both give "Auth_Failed",
	 * and an unlisted code such as 4 gives "Reason_Unknown".
	 */
	static String mapDisconnectedReasonCodeToLogStatic(int lastDisconnectedReasonCode) {
		switch (lastDisconnectedReasonCode) {
		case ERR_CODE_CONNCET_ERR:
			return "Connect_Err";

		case ERR_CODE_AUTH_FAILED:
			return "Auth_Failed";
		case ERR_CODE_SERVER_BUSY:
			return "Server_Busy";
		case ERR_CODE_WRONG_LOCAL_TIME:
			return "Wrong_Local_Time";
		case ERR_CODE_AUTH_FAILED_RELOGIN:
			return "Auth_Failed";
		case ERR_CODE_AUTH_CANCEL:
			return "User_Cancle";
		case ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID:
			return "Accesstoken_Invalid";
		case ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED:
			return "Accesstoken_Expired";
		case ERR_CODE_TEMP_NA_APPKEY_INVALID:
			return "Appkey_Invalid";
		case ERR_CODE_TEMP_NA_NOREG_USER:
			return "Unreg_User";
		default:
			return "Reason_Unknown";

		}
	}

    /**
     * SciCfg fills the one-element array as an out parameter; a nonzero return code yields null
     * instead of a password.
     */
    private static String getImsiPassword(String imsi) {
        if (imsi == null || imsi.length() <= 0) {
            return null;
        }

        SciLog.d(TAG, "getImsiPassword() entry, imsi is " + imsi.substring(0, 5));

        String[] password = new String[1];
        int iRet = SciCfg.getPasswordByImsi(imsi, password);
        if (iRet != 0) {
            return null;
        }

        return password[0];
    }

    /**
     * Returns null when there is no context, no telephony service, or an empty subscriber ID; only
     * the encrypted form of the IMSI is logged.
     */
    public static String getImsiFromSim() {
        String imsi = null;
        if (mContext == null) {
            return imsi;
        }

        TelephonyManager telManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            imsi = telManager.getSubscriberId();
            if (imsi != null && imsi.length() > 0) {
                SciLog.d(TAG, "getImsi success, imsi is " + SciSys.encryptData(imsi));
                return imsi;
            }
        }
        SciLog.d(TAG, "getImsi failed");

        return null;
    }

    /**
     * Never returns null; country code, IMSI-as-username and the looked-up password (possibly
     * null) are set, while area code and auth name stay unset.
     */
    private static UserInfo getImsiUserInfo(String countryCode, String imsi) {
        SciLog.d(TAG, "getImsiUserInfo() enter, countryCode = " + countryCode + ", imsi.length = "
                + imsi.length());
        UserInfo imsiUserInfo = new UserInfo();

        imsiUserInfo.countryCode = countryCode;
        imsiUserInfo.username = imsi;
        imsiUserInfo.password = getImsiPassword(imsi);

        return imsiUserInfo;
    }

    /**
     * The access token is attempted only after the app key is accepted; success returns 0, the
     * same value as RESULT_SUCCEED.
     */
    public static int setOauthInfo(String appKey, String oauthToken) {
        if (SciCfg.setAppKey(appKey) != 0) {
            SciLog.e("SA", "setOauthInfo: set application key failed");
            return RESULT_FAILED;
        }
        if (SciCfg.setAccessToken(oauthToken) != 0) {
            SciLog.e("SA", "setOauthInfo: set application access token failed");
            return RESULT_FAILED;
        }
        return 0;
    }

    /**
     * Set device Info
     * 
     * @param context
     */
    private static void setDeviceInfo(Context context) {
        // A secondary device sends a null IMSI but still sends its IMEI; a null IMSI also leaves
        // MCC and MNC empty below.
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = mTelephonyMgr.getSubscriberId();
        String imei = mTelephonyMgr.getDeviceId();
        if (!getIsMainDevice(context)) {
            imsi = null;
        }
        SciCfg.setImsi(imsi);
        SciCfg.setImei(imei);
        SciCfg.setClientVendor("HUAW");
        SciCfg.setClientVersion("RCSAndrd-1.0");
        SciCfg.setDevType("Tablet");

        // Spaces are removed before truncating; for example "Model X 1234567" becomes
        // "ModelX1234567" and then "ModelX1234". The manufacturer is cut to 4 characters the same
        // way.
        String devModel = Build.MODEL;
        // handle devModel length > 10
        devModel = devModel.replace(" ", "");
        if (devModel.length() > 10) {
            devModel = devModel.substring(0, 10);
        }
        String devManufCode = Build.MANUFACTURER;
        devManufCode = devManufCode.replace(" ", "");
        if (devManufCode.length() > 4) {
            devManufCode = devManufCode.substring(0, 4);
        }
        SciCfg.setTerminalVendor(devManufCode);
        SciCfg.setTerminalModel(devModel);
        SciCfg.setTerminalSWVer(Build.VERSION.RELEASE);
        String lang = Locale.getDefault().getLanguage();
        if (lang != null) {
            SciCfg.setDmLanguage(lang);
        }

        // MCC is the first 3 digits and MNC the next 2 when the IMSI is longer than 5; for example
        // "123456789012345" gives mcc "123" and mnc "45".
        String mnc = "";
        String mcc = "";
        if (null != imsi && imsi.length() > 5) {
            mcc = imsi.substring(0, 3);
            mnc = imsi.substring(3, 5);
        }

        SciCfg.setMCC(mcc);
        SciCfg.setMNC(mnc);

        // When config slot 1 holds no usable DM address, a default host is built from the MNC and
        // MCC, for example "config.rcs.mnc45.mcc123.pub.3gppnetwork.org", and written back to slot
        // 1.
        String dmIP = LoginApi.getConfig(1, Integer.MAX_VALUE);
        SciLog.d("SA", "setDeviceInfo: dmip:" + dmIP);
        if (DM_EMPTY_IP.equals(dmIP) || null == dmIP || dmIP.length() == 0) {
            String dmStrConfig = "config.rcs.mnc" + mnc + ".mcc" + mcc + ".pub."
                    + "3gppnetwork.org";
            LoginApi.setConfig(1, Integer.MAX_VALUE, dmStrConfig);
        }

    }

    /**
     * Check whether the current device is the primary device
     */
    private static boolean getIsMainDevice(Context context) {
        // A null context or a missing preference counts as the main device.
        if (context != null) {
            SharedPreferences mPreferences = context.getSharedPreferences("setting_config",
                    Context.MODE_PRIVATE);
            return mPreferences.getBoolean("key_is_main_device", true);
        }
        return true;
    }

}
