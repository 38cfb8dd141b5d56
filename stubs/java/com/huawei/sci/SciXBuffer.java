package com.huawei.sci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's tagged buffers (com.huawei.sci.SciXBuffer): a handle names a
 * buffer of tag -> values; adding a tag again appends a value, read back by its index.
 */
public class SciXBuffer {
    private static final Map<Integer, Map<Integer, List<Object>>> buffers = new HashMap<Integer, Map<Integer, List<Object>>>();
    private static final Map<Integer, Integer> cursors = new HashMap<Integer, Integer>();
    private static int nextHandle = 1;

    public static synchronized int XBufCreate(String name) {
        int handle = nextHandle++;
        buffers.put(handle, new HashMap<Integer, List<Object>>());
        return handle;
    }

    public static synchronized void XBufDelete(int handle) {
        buffers.remove(handle);
        cursors.remove(handle);
    }

    private static synchronized int add(int handle, int tag, Object value) {
        Map<Integer, List<Object>> buffer = buffers.get(handle);
        if (buffer == null) {
            return 1;
        }
        List<Object> values = buffer.get(tag);
        if (values == null) {
            values = new ArrayList<Object>();
            buffer.put(tag, values);
        }
        values.add(value);
        return 0;
    }

    private static synchronized Object get(int handle, int tag, int index) {
        Map<Integer, List<Object>> buffer = buffers.get(handle);
        List<Object> values = buffer == null ? null : buffer.get(tag);
        return values == null || index < 0 || index >= values.size() ? null : values.get(index);
    }

    public static int XBufAddInt(int handle, int tag, int value) {
        return add(handle, tag, (long) value);
    }

    public static int XBufAddUInt(int handle, int tag, int value) {
        return add(handle, tag, (long) value);
    }

    public static int XBufAddIntValue(int handle, int tag, int value) {
        return add(handle, tag, (long) value);
    }

    public static int XBufAddLong(int handle, int tag, long value) {
        return add(handle, tag, value);
    }

    public static int XBufAddBool(int handle, int tag, boolean value) {
        return add(handle, tag, value);
    }

    public static int XBufAddStr(int handle, int tag, String value) {
        return add(handle, tag, value);
    }

    public static int XBufGetFiledIntX(int handle, int tag, int index, int dft) {
        Object value = get(handle, tag, index);
        return value instanceof Long ? ((Long) value).intValue() : dft;
    }

    public static long XBufGetFiledLongX(int handle, int tag, int index, long dft) {
        Object value = get(handle, tag, index);
        return value instanceof Long ? (Long) value : dft;
    }

    public static boolean XBufGetFiledBoolX(int handle, int tag, int index, boolean dft) {
        Object value = get(handle, tag, index);
        return value instanceof Boolean ? (Boolean) value : dft;
    }

    public static String XBufGetFiledStrX(int handle, int tag, int index, String dft) {
        Object value = get(handle, tag, index);
        return value instanceof String ? (String) value : dft;
    }

    /** A list buffer holds the handles of its entries under tag 0; each call returns the next one. */
    public static synchronized long XBufGetNextUlong(int handle) {
        Integer cursor = cursors.get(handle);
        int next = cursor == null ? 0 : cursor;
        cursors.put(handle, next + 1);
        return XBufGetFiledLongX(handle, 0, next, 0);
    }
}
