package com.huawei.sci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's participant lists: handles to lists of (name, uri) pairs.
 * lstGetPartp fills {name, uri, status}, status "0" (connected).
 */
public class SciPartp {
    private static final Map<Long, List<String[]>> lists = new HashMap<>();
    private static long nextId = 1;

    public static synchronized long lstCreate() {
        long id = nextId++;
        lists.put(id, new ArrayList<String[]>());
        return id;
    }

    public static synchronized int lstAddPartp(long lstId, String name, String uri) {
        List<String[]> list = lists.get(lstId);
        if (list == null) {
            return 1;
        }
        list.add(new String[] { name, uri });
        return 0;
    }

    public static synchronized int lstDelete(long lstId) {
        return lists.remove(lstId) != null ? 0 : 1;
    }

    public static synchronized int lstGetSize(long lstId) {
        List<String[]> list = lists.get(lstId);
        return list == null ? 0 : list.size();
    }

    public static synchronized int lstGetPartp(long lstId, int index, String[] partp) {
        List<String[]> list = lists.get(lstId);
        if (list == null || index < 0 || index >= list.size()) {
            return 1;
        }
        partp[0] = list.get(index)[0];
        if (partp.length > 1) {
            partp[1] = list.get(index)[1];
        }
        if (partp.length > 2) {
            partp[2] = "0";
        }
        return 0;
    }
}
