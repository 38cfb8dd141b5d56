package com.huawei.sci;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native half of the engine's push module under Robolectric (set for all runs in
 * robolectric.properties): enabling and disabling push answer through SciPushCb with result 0.
 */
@Implements(SciPush.class)
public class ShadowSciPush {
    @Implementation
    protected static int enablePush(int iPushType, String pcPrefer) {
        SciPushCb.cbSetPush(0);
        return 0;
    }

    @Implementation
    protected static int disablePush(int iPushType, String pcPrefer) {
        SciPushCb.cbSetUnPush(0);
        return 0;
    }
}
