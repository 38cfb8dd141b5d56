package com.huawei.sci;

/**
 * Stand-in for the native engine's upgrade callback bridge: a static listener set by
 * setCallback, static dispatchers that forward to it.
 */
public class SciUpgradeCb {
    public static interface Callback {
        public void sciUpgradeCbUpgradeNotify(String newVersion, String url, String urlMd5,
                String url2, String url2Md5, int bForceUpgrade);

        public void sciUpgradeCbUpgradeCheckNotify(int iResult);
    }

    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static int upgradeCbUpgradeNotify(String newVersion, String url, String urlMd5,
            String url2, String url2Md5, int bForceUpgrade) {
        if (mCallback == null) {
            return 1;
        }
        mCallback.sciUpgradeCbUpgradeNotify(newVersion, url, urlMd5, url2, url2Md5, bForceUpgrade);
        return 0;
    }

    public static int upgradeCbUpgradeCheckNotify(int iResult) {
        if (mCallback == null) {
            return 1;
        }
        mCallback.sciUpgradeCbUpgradeCheckNotify(iResult);
        return 0;
    }
}
