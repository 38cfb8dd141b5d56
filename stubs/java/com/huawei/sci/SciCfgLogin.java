package com.huawei.sci;

/**
 * Stand-in for the native engine's login flags (1 = set).
 */
public class SciCfgLogin {
    public int remPass;
    public int autoLogin;
    public int verified;
}
