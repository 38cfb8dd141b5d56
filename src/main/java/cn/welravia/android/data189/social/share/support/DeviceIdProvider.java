/*
 * Produces a per-install device UUID, caches it in a static field and saves it in the private
 * preferences file device_id.xml. The constructor fills the cache, and getUuidString reads it.
 * getUuidString therefore needs an instance to have been constructed first; until then the static
 * field is still null.
 */
package cn.welravia.android.data189.social.share.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

class DeviceIdProvider {
	protected static UUID deviceUuid;
	
	public DeviceIdProvider(Context context) {
		UUID deviceUuid = DeviceIdProvider.deviceUuid;
		SharedPreferences sp = context.getSharedPreferences( "device_id.xml", Context.MODE_PRIVATE);  
		
		if (deviceUuid == null) {
			synchronized (DeviceIdProvider.class) {
				try {
                    // Order of preference: a UUID already saved under device_uuid, then a
                    // name-based UUID from ANDROID_ID, then one from the telephony device id, then
                    // a random one.
                    String id = sp.getString("device_uuid", null);
                    // reuse a stored device ID
                    if (id != null) {
                        DeviceIdProvider.deviceUuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // ANDROID_ID is used only when it is present and differs from the fixed
                        // string compared here; otherwise the telephony device id is tried.
                        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                            DeviceIdProvider.deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                        } else {
                        	 String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        	 if(deviceId != null && !deviceId.equals(""))
                        		 DeviceIdProvider.deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                        	 else
                        		 DeviceIdProvider.deviceUuid = UUID.randomUUID();
                        }
                        
                        // Only a newly derived id is written back, so later runs take the stored
                        // branch and return the same UUID even if ANDROID_ID or the device id
                        // changes.
                        sp.edit().putString( "device_uuid", DeviceIdProvider.deviceUuid.toString()).commit();
                    }
				} catch (Exception ignored) {
					ignored.printStackTrace();
					// Any failure falls back to a random UUID that overwrites the stored value,
					// for example a stored string that UUID.fromString cannot parse.
					DeviceIdProvider.deviceUuid = UUID.randomUUID();
					sp.edit().putString( "device_uuid", DeviceIdProvider.deviceUuid.toString()).commit();
                 }
			}
		}
	}
	
	String getUuidString() {
        return deviceUuid.toString();
    }
}
