package com.huawei.sci;

/**
 * Stand-in for the native engine's enterprise address-book callback bridge: a request listener
 * and a notify listener, set by setRequestCallback and setNotifyCallback, and static dispatchers
 * that the engine calls with a SciXBuffer handle, each returning 1 when no listener is set.
 */
public class SciEabCb {
    public static interface RequestCallback {
        public int sciEabCbSearchEabRsp(int bufId);
        public int sciEabCbSearchEabErrRsp(int bufId);
        public int sciEabCbQueryEabRsp(int bufId);
        public int sciEabCbQueryEabErrRsp(int bufId);
        public int sciEabCbModGroupRsp(int bufId);
        public int sciEabCbModGroupErrRsp(int bufId);
        public int sciEabCbGroupDelContactRsp(int bufId);
        public int sciEabCbGroupDelContactErrRsp(int bufId);
        public int sciEabCbGroupAddContactRsp(int bufId);
        public int sciEabCbGroupAddContactErrRsp(int bufId);
        public int sciEabCbDelGroupRsp(int bufId);
        public int sciEabCbDelGroupErrRsp(int bufId);
        public int sciEabCbAddGroupRsp(int bufId);
        public int sciEabCbAddGroupErrRsp(int bufId);
    }

    public static interface NotifyCallback {
        public int sciEabCbSyncGroupNty(int bufId);
        public int sciEabCbBuddyInviteNty(int bufId);
    }

    static RequestCallback mRequestCallback = null;
    static NotifyCallback mNotifyCallback = null;

    public static void setRequestCallback(RequestCallback callback) {
        mRequestCallback = callback;
    }

    public static void setNotifyCallback(NotifyCallback callback) {
        mNotifyCallback = callback;
    }

    public static int eabCbSearchEabRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbSearchEabRsp(bufId) : 1;
    }

    public static int eabCbSearchEabErrRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbSearchEabErrRsp(bufId) : 1;
    }

    public static int eabCbQueryEabRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbQueryEabRsp(bufId) : 1;
    }

    public static int eabCbQueryEabErrRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbQueryEabErrRsp(bufId) : 1;
    }

    public static int eabCbModGroupRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbModGroupRsp(bufId) : 1;
    }

    public static int eabCbModGroupErrRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbModGroupErrRsp(bufId) : 1;
    }

    public static int eabCbGroupDelContactRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbGroupDelContactRsp(bufId) : 1;
    }

    public static int eabCbGroupDelContactErrRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbGroupDelContactErrRsp(bufId) : 1;
    }

    public static int eabCbGroupAddContactRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbGroupAddContactRsp(bufId) : 1;
    }

    public static int eabCbGroupAddContactErrRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbGroupAddContactErrRsp(bufId) : 1;
    }

    public static int eabCbDelGroupRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbDelGroupRsp(bufId) : 1;
    }

    public static int eabCbDelGroupErrRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbDelGroupErrRsp(bufId) : 1;
    }

    public static int eabCbAddGroupRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbAddGroupRsp(bufId) : 1;
    }

    public static int eabCbAddGroupErrRsp(int bufId) {
        return mRequestCallback != null ? mRequestCallback.sciEabCbAddGroupErrRsp(bufId) : 1;
    }

    public static int eabCbSyncGroupNty(int bufId) {
        return mNotifyCallback != null ? mNotifyCallback.sciEabCbSyncGroupNty(bufId) : 1;
    }

    public static int eabCbBuddyInviteNty(int bufId) {
        return mNotifyCallback != null ? mNotifyCallback.sciEabCbBuddyInviteNty(bufId) : 1;
    }
}
