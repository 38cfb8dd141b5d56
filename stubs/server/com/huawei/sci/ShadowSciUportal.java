package com.huawei.sci;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native half of the engine's portal module under Robolectric (set for all runs
 * in robolectric.properties): login answers "connected" and logout "disconnected" through
 * SciUportalCb.
 */
@Implements(SciUportal.class)
public class ShadowSciUportal {
    @Implementation
    protected static int login(String pcUserName, String pcPasswd) {
        SciUportalCb.cbServerConnected();
        return 0;
    }

    @Implementation
    protected static int logout() {
        SciUportalCb.cbServerDisconnected(0);
        return 0;
    }
}
