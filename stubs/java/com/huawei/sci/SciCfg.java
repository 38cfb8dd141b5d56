package com.huawei.sci;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's configuration module: setters keep their values, getters
 * read them back; URI helpers give the plain user part.
 */
public class SciCfg {
    static SciLoginUserInfo curUserInfo;
    private static final Map<String, String> dmParams = new HashMap<>();
    private static final Map<String, String> values = new HashMap<>();

    private static int put(String key, String value) {
        values.put(key, value);
        return 0;
    }

    public static int setUserType(int userType) {
        return put("userType", String.valueOf(userType));
    }

    public static int setSciLoginCfg(SciCfgLogin cfg) {
        return 0;
    }

    public static SciLoginUserInfo getCurUserInfo() {
        return curUserInfo;
    }

    public static int clearCfgFilesForUser() {
        curUserInfo = null;
        return 0;
    }

    public static int getPasswordByImsi(String imsi, String[] password) {
        return 1;
    }

    public static int setMsisdn(String msisdn) {
        return put("msisdn", msisdn);
    }

    public static int setLocalUri(String localUri) {
        return put("localUri", localUri);
    }

    public static int startHttpsWithMsisdn(String msisdn) {
        return 0;
    }

    public static int startHttpsWithOTP(String otp, String type) {
        return 0;
    }

    public static int sendComfirmResponse(int responseType) {
        return 0;
    }

    public static int getConfirmRequestInfo(int maxSize, String[] pValue, String[] requestId,
            String[] sequence, String[] name, String[] value) {
        return 1;
    }

    public static int getConfirmResponseAckInfo(String[] pValue, String[] requestId, String[] sequence) {
        return 1;
    }

    public static int getNotifyInfo(String[] pValue, String[] requestId, String[] sequence) {
        return 1;
    }

    public static int getSysRequestInfo(String[] homeNetworkCode) {
        return 1;
    }

    public static String getDmParam(String path) {
        String value = dmParams.get(path);
        return value == null ? "" : value;
    }

    public static int setDmParam(String path, String value) {
        dmParams.put(path, value);
        return 0;
    }

    public static int setSmsPort(String port) {
        return put("smsPort", port);
    }

    public static int setImsi(String imsi) {
        return put("imsi", imsi);
    }

    public static int setImei(String imei) {
        return put("imei", imei);
    }

    public static int setClientVendor(String vendor) {
        return put("clientVendor", vendor);
    }

    public static int setClientVersion(String version) {
        return put("clientVersion", version);
    }

    public static int setDevType(String devType) {
        return put("devType", devType);
    }

    public static int setTerminalVendor(String vendor) {
        return put("terminalVendor", vendor);
    }

    public static int setTerminalModel(String model) {
        return put("terminalModel", model);
    }

    public static int setTerminalSWVer(String version) {
        return put("terminalSWVer", version);
    }

    public static int setDmLanguage(String language) {
        return put("dmLanguage", language);
    }

    public static int setMCC(String mcc) {
        return put("mcc", mcc);
    }

    public static int setMNC(String mnc) {
        return put("mnc", mnc);
    }

    public static int setAppKey(String appKey) {
        return put("appKey", appKey);
    }

    public static int setAccessToken(String accessToken) {
        return put("accessToken", accessToken);
    }

    public static int setUserAgent(String userAgent) {
        return put("userAgent", userAgent);
    }

    public static int getSdkVersion() {
        return 0;
    }

    public static boolean getIsRCSEA() {
        return false;
    }

    /** "sip:+8613800000000@domain" or "tel:+86..." gives "+8613800000000" */
    public static String getUriUserPart(String uri) {
        if (uri == null) {
            return null;
        }
        String user = uri.replaceFirst("^(sip|tel|sips):", "");
        int at = user.indexOf('@');
        return at >= 0 ? user.substring(0, at) : user;
    }

    public static String getOnlyUri(String uri) {
        return getUriUserPart(uri);
    }

    public static boolean compareUri(String uri1, String uri2) {
        return uri1 != null && uri2 != null && getUriUserPart(uri1).equals(getUriUserPart(uri2));
    }

    public static String adjustNumberToUriX(String number) {
        return number;
    }
}
