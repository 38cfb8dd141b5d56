/*
 * Wraps native SIM card calls; init() loads two libraries in order, then runs the private
 * simcardInit() and discards its result code.
 */
package com.huawei.sci;

public class SciSimcard {
    private native static int simcardInit();
    public native static int getCardImsi(String pcCardname, String[] ppcImsiarray);
    public native static int initCard(String pcCardname);

    public native static int setSupportAkaFlag();
    public native static int uninitCard();

    public static void init() {
        System.loadLibrary("simcard");
        System.loadLibrary("scisimcard");

        simcardInit();

    }
}
