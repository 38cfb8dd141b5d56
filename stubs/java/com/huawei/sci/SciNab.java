/*
 * The client's contacts are read and written only through SciNabCb callbacks, all within one
 * synchronized call. Contacts are keyed by pcLuId, so client contacts sharing an id collapse to
 * one, and stored contacts are changed in place when sent.
 */
package com.huawei.sci;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's address-book sync (NAB, service 0, and CAB, service 1): config
 * values by key, and a sync answered at once through SciNabCb against a server-side store of the
 * contacts uploaded so far. A refresh from the client replaces the store with the client's
 * contacts; any other sync first sends the client the stored contacts it lacks, then adds its own.
 */
public class SciNab {
    private static final int REFRESH_FROM_CLIENT_SYNC = 203;
    private static final Map<String, String> config = new HashMap<String, String>();
    private static final Map<Integer, Map<String, SciNabCb.CONTACT_DATA>> server =
            new HashMap<Integer, Map<String, SciNabCb.CONTACT_DATA>>();

    public static synchronized int setConfigValue(int major, int minor, String value) {
        config.put(major + "/" + minor, value);
        return 0;
    }

    public static synchronized String getConfigValue(int major, int minor) {
        return config.get(major + "/" + minor);
    }

    public static int syncContinue(int serviceType) {
        return 0;
    }

    public static int stopSync(int serviceType) {
        return 0;
    }

    public static synchronized int sync(int serviceType, int syncType) {
        Map<String, SciNabCb.CONTACT_DATA> client = new LinkedHashMap<String, SciNabCb.CONTACT_DATA>();
        long[] ids = SciNabCb.nabGetContactIdList(serviceType);
        int total = ids == null ? 0 : ids.length;
        for (int i = 0; i < total; i++) {
            SciNabCb.CONTACT_DATA[] data = new SciNabCb.CONTACT_DATA[1];
            if (SciNabCb.nabGetContactData(serviceType, ids[i], data) == 0 && data[0] != null) {
                client.put(data[0].pcLuId, data[0]);
            }
            SciNabCb.nabSyncProgress(serviceType, (i + 1) * 100 / total, i + 1, total);
        }
        Map<String, SciNabCb.CONTACT_DATA> store = server.get(serviceType);
        if (store == null || syncType == REFRESH_FROM_CLIENT_SYNC) {
            store = new LinkedHashMap<String, SciNabCb.CONTACT_DATA>();
            server.put(serviceType, store);
        }
        for (SciNabCb.CONTACT_DATA data : store.values()) {
            if (!client.containsKey(data.pcLuId)) {
                // New to this client: it names the contact with a local id of its own.
                String[] newLuId = new String[1];
                data.pcLuId = "";
                data.iOperType = SciNabCb.OPER_ADD;
                SciNabCb.nabUpdateContactData(serviceType, data, newLuId);
                data.pcLuId = newLuId[0];
                client.put(data.pcLuId, data);
            }
        }
        store.clear();
        store.putAll(client);
        if (total == 0) {
            SciNabCb.nabSyncProgress(serviceType, 100, 0, 0);
        }
        return SciNabCb.nabSyncOk(serviceType);
    }
}
