/*
 * Reads the push device token from the app's default SharedPreferences; this class only reads it
 * and never writes it.
 */
package cn.welravia.android.usragent.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 推送设备标记: 应用在默认配置中保存的"DeviceToken"
 */
public class TokenUtil {
    /** 未注册推送时返回null */
    public static String getDeviceToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("DeviceToken", null);
    }
}
