package com.huawei.sci;

/**
 * Stand-in for the native engine's capability callback bridge, only as far as SciCapq names it
 * (placeholder until the contacts area's full bridge replaces it): the static listener and the
 * record types, without fields.
 */
public class SciCapqCb {
    public static class CAP_INFO {
    }

    public static class USER_INFO {
    }

    public static class BUDDY_PRES_DB_INFO {
    }

    public static class BUDDY_PRES_NTY_INFO {
    }

    public static class CAP_READ_NUMBERS_INFO {
    }

    public static class MY_PRES_DB_INFO {
    }

    public static class MY_PRES_NTY_INFO {
    }

    public static interface Callback {
        int sciCapqDbClear();
        int sciCapqDbReadCapInfo(long serialNO, String account, CAP_INFO[] arrCapInfo);
        int sciCapqDbWriteCapInfo(long serialNO, String account, CAP_INFO capInfo);
        int sciCapqDbWriteUserInfo(long serialNO, String account, USER_INFO userInfo, CAP_INFO capInfo);
        int sciCapqDbReadAllContactInfo();
        int sciCapqDbReadAllBuddyInfo();
        int sciCapqDbReadBuddyInfo(BUDDY_PRES_DB_INFO[] arrBuddyPresDbInfo);
        int sciCapqDbWriteBuddyInfo(BUDDY_PRES_DB_INFO[] arrBuddyPresDbInfo);
        int sciCapqDbWriteMyInfo(String account, MY_PRES_DB_INFO myPresDbInfo);
        int sciCapqDbReadMyInfo(String account, MY_PRES_DB_INFO[] arrMyPresDbInfo);
        int sciCapqCbNtyClear();
        int sciCapqCbNtyPeerCapInfo(long serialNO, String accountList, CAP_INFO capInfo);
        int sciCapqCbNtyPeerUserInfo(long serialNO, String accountList, USER_INFO userInfo, CAP_INFO capInfo);
        int sciCapqCbBatFinishNty();
        int sciCapqCbNtyBuddyInfo(BUDDY_PRES_NTY_INFO[] info);
        int sciCapqCbNtyMyInfo(MY_PRES_NTY_INFO info);
        boolean sciCapqCbFindIfInContact(String account, String[] expandList);
        int sciCapqCbPresOperRst(long serialNO, long result, String manipulationinfo, String account, long messageBox);
        int sciCapqCbRcvAddBuddyReq(String strNumber, String strNickName);
    }

    public static Callback mCallback = null;
}
