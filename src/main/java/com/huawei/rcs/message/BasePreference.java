/*
 * Wraps one static SharedPreferences handle shared by every caller, so initPreference must run
 * before any write, and calling it again switches every caller to the new file.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The messaging module's own settings, in the preferences file named at initPreference.
 */
public class BasePreference {
    private static SharedPreferences preferences;

    public static void initPreference(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Before initPreference has run, reads return defValue.
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        // preferences is used here without a null check, so initPreference must have run first.
        // commit writes synchronously before it returns.
        preferences.edit().putBoolean(key, value).commit();
    }
}
