/*
 * Public mutable fields only; any field the caller does not set stays null.
 */
package com.huawei.rcs.login;

/**
 * A user identity and its credentials for LoginApi.login.
 */
public class UserInfo {
    public String countryCode;
    public String areaCode;
    public String username;
    public String password;
    public String authname;
}
