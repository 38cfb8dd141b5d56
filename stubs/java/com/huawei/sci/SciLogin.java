/*
 * All state is static and shared by every caller; users and their configs are keyed by userName,
 * so a repeat login replaces both, and delUser leaves lastUser set, so getLastUserInfo then
 * returns null.
 */
package com.huawei.sci;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's login module: it keeps config values and the users it was
 * given, and answers login with "connected" and logout with "disconnected" through SciSysCb.
 */
public class SciLogin {
    /** disconnect code for a logout the user asked for (user cancel) */
    static final long LOGOUT_STAT_CODE = 8;
    private static final Map<String, String> cfg = new HashMap<>();
    private static final Map<String, SciLoginUserInfo> users = new HashMap<>();
    private static final Map<String, SciCfgLogin> userCfgs = new HashMap<>();
    private static String lastUser;

    public static int login(SciLoginUserInfo userInfo, SciCfgLogin loginCfg) {
        lastUser = userInfo.userName;
        users.put(userInfo.userName, userInfo);
        userCfgs.put(userInfo.userName, loginCfg);
        SciCfg.curUserInfo = userInfo;
        SciSys.serverLoginStatus = 1;
        SciSysCb.sysCbServerConnected();
        return 0;
    }

    public static int logout() {
        SciSys.serverLoginStatus = 0;
        SciSysCb.sysCbServerDisconnected(LOGOUT_STAT_CODE);
        return 0;
    }

    public static int delUser(String userName) {
        users.remove(userName);
        userCfgs.remove(userName);
        return 0;
    }

    public static String[] getAllUser() {
        return users.keySet().toArray(new String[0]);
    }

    public static SciLoginUserInfo getLastUserInfo() {
        return lastUser == null ? null : users.get(lastUser);
    }

    public static SciLoginUserInfo getUserInfo(String userName) {
        return users.get(userName);
    }

    public static SciCfgLogin getLastUserLoginCfg() {
        return lastUser == null ? null : userCfgs.get(lastUser);
    }

    public static SciCfgLogin getUserLoginCfg(String userName) {
        return userCfgs.get(userName);
    }

    public static int setCfgValue(int majorType, int minorType, String value) {
        cfg.put(majorType + "/" + minorType, value);
        return 0;
    }

    public static String getCfgValue(int majorType, int minorType) {
        return cfg.get(majorType + "/" + minorType);
    }

    public static int setAuthExt(String args) {
        return 0;
    }

    public static int pushRefreshRegister() {
        return 0;
    }
}
