package com.huawei.sci;

/**
 * Stand-in for the native engine's upgrade module: a check is answered at once through
 * SciUpgradeCb with result 0 (no new version).
 */
public class SciUpgrade {
    static final int CHECK_NO_NEW_VERSION = 0;

    public static int check() {
        SciUpgradeCb.upgradeCbUpgradeCheckNotify(CHECK_NO_NEW_VERSION);
        return 0;
    }

    public static boolean isChecking() {
        return false;
    }

    public static int result(int result) {
        return 0;
    }

    public static int getUpgradePackageInfo(String lang, String regionCode, String[] version,
            String[] url, String[] describe) {
        return 1;
    }
}
