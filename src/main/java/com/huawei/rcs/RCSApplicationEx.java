/*
 * On application start, initializes the login API with the application context and its default DM
 * version, after the platform's own Application setup has run.
 */
package com.huawei.rcs;

import android.app.Application;

import com.huawei.rcs.login.LoginApi;

/**
 * Application base of apps on the SDK: starts the SDK (engine, login module and its callbacks)
 * before the app's own onCreate goes on.
 */
public class RCSApplicationEx extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LoginApi.init(this, LoginApi.DEFAULT_DM_VERSION);
    }
}
