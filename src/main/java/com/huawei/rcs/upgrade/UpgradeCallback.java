/*
 * Receives upgrade events from the Sci layer once _UpgradeApi.initialApi registers it, and turns
 * each one into a local broadcast through _UpgradeApi. A new-version notice first gets a change
 * description that matches the device locale. A check result is passed on as is.
 */
package com.huawei.rcs.upgrade;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUpgradeCb;

/**
 * Forwards the SciUpgradeCb callbacks as local broadcasts
 */

final class UpgradeCallback implements SciUpgradeCb.Callback {

    /**
     * New version available
     */
    @Override
    public void sciUpgradeCbUpgradeNotify(String newVersion, String url,
                                          String urlMd5, String url2, String url2Md5, int bForceUpgrade) {
        SciLog.d(_UpgradeApi.TAG, "access sciUpgradeCbUpgradeNotify");
        String[] version = new String[1];
        String[] newUrl = new String[1];
        String[] changeDevel = new String[1];
        // One-element arrays act as out-parameters here; only the description slot feeds the
        // broadcast.
        _UpgradeApi.getUpgradeMeg(version,newUrl,changeDevel);
        SciLog.d(_UpgradeApi.TAG, "newVersion = " + newVersion + ", url = " + url + ", urlMd5 = " + urlMd5
                + ", url2 = " + url2 + ", url2Md5 = " + url2Md5 + ", bForceUpgrade = " + bForceUpgrade
                + ",chgDes[0] = " + changeDevel[0]);
        _UpgradeApi.startUpgradeBroadcast(newVersion, url, urlMd5, url2, url2Md5, bForceUpgrade ,changeDevel[0]);

    }

    @Override
    public void sciUpgradeCbUpgradeCheckNotify(int iResult) {
        SciLog.d(_UpgradeApi.TAG, "access sciUpgradeCbUpgradeCheckNotify, iResult is " + iResult);
        // The result integer becomes the check_result extra unchanged.
        _UpgradeApi.startUpgradeCheckResultBroadcast(iResult);
    }
}
