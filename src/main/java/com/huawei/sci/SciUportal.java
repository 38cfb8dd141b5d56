/*
 * Declares native calls for a portal session: login, logout, password change, status, token,
 * configuration values keyed by domain and id, and a set of server URIs and lists read back as
 * strings. initial() loads the two libraries and then runs the private init(), returning its code.
 */
package com.huawei.sci;

public class SciUportal {
    private native static int init();

    public native static int destroy();

    public native static int parseHttpUrl(String pcUrl, String[] tmp);

    public native static String getCfgValue(int iDomainID, int iCfgID);

    public native static int setCfgValue(int iDomainID, int iCfgID, String pcValue);

    public native static String getCabUri();

    public native static String getCabConfigUri();

    public native static String getNabUri();

    public native static String getEabUri();

    public native static String getPushUri();

    public native static String getMmltelUri();

    public native static String getMediaXUri();

    public native static String getGroupServerProxyUri();

    public native static String getGroupServerUri();

    public native static String getConfResList();

    public native static String getAuthName();

    public native static String getUserPermission();

    public native static int getStatus();

    public native static int login(String pcUserName, String pcPasswd);
    
    public native static int logout();
    
    public native static int modifyPwd(String pcUserName, String pcOldPasswd,
            String pcNewPassWd);

    /**
     * Gets token.
     * 
     * @return the token.
     */
    public native static String getToken();

    /**
     * System.loadLibrary throws UnsatisfiedLinkError when a library cannot be loaded, so init() is
     * never reached; the other natives also need these loads before they can link.
     */
    public static int initial() {
        System.loadLibrary("uportal");
        System.loadLibrary("sci_uportal");
        return init();
    }

}
