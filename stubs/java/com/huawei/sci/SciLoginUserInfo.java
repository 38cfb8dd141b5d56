/*
 * Fields only; SciLogin stores these records keyed by userName.
 */
package com.huawei.sci;

/**
 * Stand-in for the native engine's login user record.
 */
public class SciLoginUserInfo {
    public String countryCode;
    public String areaCode;
    public String passWord;
    public String userName;
    public String authName;
}
