/*
 * Keeps one static authority string, replaced on each setAuth call and reachable only from within
 * the call package.
 */
package com.huawei.rcs.call;

/**
 * Holds the authority under which the app declares the SDK's rich address book provider
 * (found by _CallApi in the app's package info).
 */
public class RichAddressBookProvider {
    private static String auth;

    static void setAuth(String authority) {
        auth = authority;
    }
}
