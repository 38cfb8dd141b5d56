/*
 * Loads two native libraries when first initialized, then exposes one native load().
 */
package com.huawei.sci;

public class SciNatStg {
    static {
        System.loadLibrary("stg_nat");
        System.loadLibrary("sci_stg_nat");
    }

    public static native int load();
}
