package com.huawei.sci;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native engine's enterprise address book. Each request is answered at once
 * through SciEabCb with a response buffer built from the request: a group is created under its
 * id as uri, group and member changes are confirmed, a queried contact comes back found (result
 * "50000") under the user part of its uri, and a search finds one contact named by the keyword.
 * Returns the request handle.
 */
public class SciEab {
    private static final Map<String, String> config = new HashMap<String, String>();
    private static int nextHandle = 0x100;
    private static int nextGroupId = 1;

    public static int eabInital() {
        return 0;
    }

    public static int eabDestroy() {
        return 0;
    }

    public static synchronized int setConfigValue(int major, int minor, String value) {
        config.put(major + "/" + minor, value);
        return 0;
    }

    public static synchronized String getConfigValue(int major, int minor) {
        return config.get(major + "/" + minor);
    }

    public static synchronized String getRandomGroupId() {
        return "group" + nextGroupId++;
    }

    private static synchronized int nextHandle() {
        return nextHandle++;
    }

    private static int response(String groupName, String groupUri, String contactUri) {
        int buf = SciXBuffer.XBufCreate("Rsp");
        if (groupName != null) {
            SciXBuffer.XBufAddStr(buf, 27, groupName);
        }
        if (groupUri != null) {
            SciXBuffer.XBufAddStr(buf, 28, groupUri);
        }
        if (contactUri != null) {
            SciXBuffer.XBufAddStr(buf, 38, contactUri);
        }
        return buf;
    }

    public static int addContactGroup(long cookie, String groupId, String groupName) {
        SciEabCb.eabCbAddGroupRsp(response(groupName, groupId, null));
        return nextHandle();
    }

    public static int delContactGroup(long cookie, String groupUri) {
        SciEabCb.eabCbDelGroupRsp(response(null, groupUri, null));
        return nextHandle();
    }

    public static int modContactGroup(long cookie, String groupUri, String newGroupName) {
        SciEabCb.eabCbModGroupRsp(response(newGroupName, groupUri, null));
        return nextHandle();
    }

    public static int contactGroupAddMember(long cookie, String groupUri, String contactUri, int priority) {
        SciEabCb.eabCbGroupAddContactRsp(response(null, groupUri, contactUri));
        return nextHandle();
    }

    public static int contactGroupDelMember(long cookie, String groupUri, String contactUri, int priority) {
        SciEabCb.eabCbGroupDelContactRsp(response(null, groupUri, contactUri));
        return nextHandle();
    }

    /** A found contact: name, account and number from the uri. */
    private static int contact(String uri, String name) {
        int buf = SciXBuffer.XBufCreate("Contact");
        SciXBuffer.XBufAddStr(buf, 3, name);
        SciXBuffer.XBufAddStr(buf, 6, uri);
        SciXBuffer.XBufAddStr(buf, 7, uri);
        SciXBuffer.XBufAddStr(buf, 38, uri);
        SciXBuffer.XBufAddStr(buf, 39, "50000");
        return buf;
    }

    /** The request holds "Contact" buffers (uri under tag 6) under tag 0. */
    private static int answerQuery(int requestBuf, int count, String groupName) {
        int list = SciXBuffer.XBufCreate("ContactList");
        for (int i = 0; i < count; i++) {
            int requested = (int) SciXBuffer.XBufGetNextUlong(requestBuf);
            String uri = SciXBuffer.XBufGetFiledStrX(requested, 6, 0, null);
            SciXBuffer.XBufAddLong(list, 0, contact(uri, SciCfg.getUriUserPart(uri)));
            SciXBuffer.XBufDelete(requested);
        }
        SciXBuffer.XBufDelete(requestBuf);
        int rsp = response(groupName, null, null);
        SciXBuffer.XBufAddLong(rsp, 35, count);
        SciXBuffer.XBufAddLong(rsp, 30, list);
        SciEabCb.eabCbQueryEabRsp(rsp);
        return nextHandle();
    }

    public static int queryEab(long cookie, int requestBuf, int count) {
        return answerQuery(requestBuf, count, null);
    }

    public static int queryGroupEab(long cookie, int requestBuf, int count, String groupName, int priority) {
        return answerQuery(requestBuf, count, groupName);
    }

    public static int searchEab(int searchKey, int pageStart, int pageSize, int flag, String keyword) {
        int handle = nextHandle();
        int list = SciXBuffer.XBufCreate("ContactList");
        SciXBuffer.XBufAddLong(list, 0, contact(keyword, keyword));
        int rsp = SciXBuffer.XBufCreate("SearchEabRsp");
        SciXBuffer.XBufAddLong(rsp, 1, handle);
        SciXBuffer.XBufAddLong(rsp, 30, list);
        SciXBuffer.XBufAddLong(rsp, 35, 1);
        SciXBuffer.XBufAddLong(rsp, 46, pageStart);
        SciXBuffer.XBufAddLong(rsp, 47, pageSize);
        SciXBuffer.XBufAddLong(rsp, 48, 1);
        SciXBuffer.XBufAddLong(rsp, 49, 1);
        SciEabCb.eabCbSearchEabRsp(rsp);
        return handle;
    }
}
