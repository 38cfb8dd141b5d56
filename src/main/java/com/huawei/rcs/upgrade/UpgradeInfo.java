/*
 * Immutable value for one announced version: two download addresses, each with its own MD5 text,
 * plus a force flag and a change description. The constructor sets every field once, and the
 * getters only read them.
 */
package com.huawei.rcs.upgrade;

import java.io.Serializable;

/**
 * A new version as the upgrade server announces it; the extra of EVENT_UPGRADE_NEW_VERSION.
 */
public class UpgradeInfo implements Serializable {
    /**
     * Fixed at 1 so that serialized copies stay readable across builds; an incompatible change to
     * the fields must change this value too.
     */
    private static final long serialVersionUID = 1L;

    private final String newVersion;
    private final String url;
    private final String urlMd5;
    private final String url2;
    private final String url2Md5;
    /**
     * Kept as the raw int it arrives as; the class gives it no meaning and checks no range.
     */
    private final int forceUpgrade;
    private final String changeDescription;

    /**
     * No argument is checked, so any of the strings may be null.
     */
    public UpgradeInfo(String newVersion, String url, String urlMd5, String url2, String url2Md5,
            int forceUpgrade, String changeDescription) {
        this.newVersion = newVersion;
        this.url = url;
        this.urlMd5 = urlMd5;
        this.url2 = url2;
        this.url2Md5 = url2Md5;
        this.forceUpgrade = forceUpgrade;
        this.changeDescription = changeDescription;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlMd5() {
        return urlMd5;
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrl2Md5() {
        return url2Md5;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public String getChangeDescription() {
        return changeDescription;
    }
}
