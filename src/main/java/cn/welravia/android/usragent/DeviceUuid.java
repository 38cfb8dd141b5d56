/*
 * Computes one device UUID per process in a static field and stores it in the device_id.xml
 * preferences so later launches reuse it. The constructor must run before getDeviceUuid, which
 * otherwise finds the field null. Sources are tried in order: the stored value, a name-based UUID
 * from ANDROID_ID, then one from the telephony device id, then a random UUID.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import cn.welravia.android.usragent.common.Logger2;

/**
 * 用于生成唯一设备标示
 * 优先使用ANDROID_ID,其次使用IMEI,都不可用时随机生成,并保存到配置文件
 */

public class DeviceUuid {
    public DeviceUuid(Context context) {
    	SharedPreferences preferences = context.getSharedPreferences("device_id.xml",Context.MODE_PRIVATE);
        // Only the first construction in a process computes anything; later ones just open the
        // preferences.
        if (deviceUuid == null) {
            synchronized (DeviceUuid.class) {
                try {
                    final String id = preferences.getString("device_uuid", null);
                    if (id != null) {
                        // Use the ids previously computed and stored in the
                        // prefs file
                        deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Use the Android ID unless it's broken, in which case
                        // fallback on deviceId,
                        // unless it's not available, then fallback on a random
                        // number which we store to a prefs file
                        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                            // nameUUIDFromBytes gives the same UUID for the same input, so this
                            // path stays stable even if the stored copy is lost.
                            deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                        } else {
                            final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                            if (deviceId != null && !deviceId.equals("")) {
                                deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                            } else {
                                deviceUuid = UUID.randomUUID();
                            }
                        }
                        // Write the value out to the prefs file
                        preferences.edit().putString("device_uuid", deviceUuid.toString()).commit();
                    }
                } catch (Exception e) {
                	// Any failure above, e.g. a stored string that UUID.fromString rejects, ends
                	// in a new random UUID that replaces the stored one.
                	Logger2.error("UUID Exception:"+e.toString());
                	e.printStackTrace();
                    deviceUuid = UUID.randomUUID();
                	preferences.edit().putString("device_uuid", deviceUuid.toString()).commit();
                }
            }
        }
    }

    public static String getDeviceUuid() {
        return deviceUuid.toString();
    }

    private static UUID deviceUuid;
}
