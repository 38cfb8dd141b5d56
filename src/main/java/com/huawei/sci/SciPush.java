/*
 * Declares native push configuration and enable/disable calls; initial() loads both libraries in
 * order and then runs the private init(), returning its code, and the other natives cannot link
 * until those loads are done.
 */
package com.huawei.sci;

public class SciPush {
    private native static int init();

    public native static int destroy();

    public native static String getCfgValue(int iPushType, int iKey);

    public native static int setCfgValue(int iPushType, int iKey, String pcValue);

    public native static int enablePush(int iPushType, String pcPrefer);

    public native static int disablePush(int iPushType, String pcPrefer);

    public native static boolean getIsSupportPush();

    public static int initial() {
        System.loadLibrary("hw_push");
        System.loadLibrary("sci_push");
        return init();
    }
}
