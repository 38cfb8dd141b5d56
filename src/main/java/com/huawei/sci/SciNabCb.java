/*
 * Relays contact-sync events and data requests to one registered Callback through static
 * forwarders that return the listener's result unchanged. With no listener set, the int forwarders
 * return 1 and nabGetContactIdList returns null, so setCallback has to run before anything is
 * delivered. CONTACT_DATA is the record passed both ways: into an array for nabGetContactData and
 * as a single object for nabUpdateContactData.
 */
package com.huawei.sci;

public class SciNabCb {

    /**
     * OPER_FAIL has the value 1, the same value the int forwarders below return when no listener
     * is set, so a caller gets one value for both cases.
     */
    public static final int OPER_SUCCESS = 0;
    public static final int OPER_FAIL    = 1;
    public static final int OPER_ADD     = 2;
    public static final int OPER_DEL     = 3;
    public static final int OPER_MODIFY  = 4;

    public static final int SYNC_SERCHG_DEVICECHAGE = 0;
    public static final int SYNC_SERCHG_FLOWCHANGE  = 1;

    public static final int CONTACTSYNC_FAILED_CODE_SYNCML_DEVICE_CHANGE = 508;

    /**
     * Mutable record with public fields and no constructor; until assigned, its strings are null
     * and iVersion, iOperType and rawContactID are 0, which is also OPER_SUCCESS's value.
     */
    public static class CONTACT_DATA {
        public String pcName;
        public String pcLuId;
        public int    iVersion;
        public int    iOperType;
        public long   rawContactID;
        public String pcTitle;
        public String pcFirstName;
        public String pcLastName;
        public String pcMiddleName;
        public String pcNickName;
        public String pcOtherPhone;
        public String pcMobile;
        public String pcCompanyTel;
        public String pcHomeTel;
        public String pcCompany;
        public String pcMail;
        public String pcAddr;
        public String pcDepartment;
        public String pcMemo;
        public String pcSoftPhone;
    }

    /**
     * The only listener, replaced wholesale by setCallback; while it is null every forwarder takes
     * its fallback branch.
     */
    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static int nabSyncOk(int iUploadFlag) {
        if (mCallback != null) {
            return mCallback.sciNabSyncOk(iUploadFlag);
        } else {
            return 1;
        }
    }

    public static int nabSyncFailed(int iUploadFlag, int iErrCode, int iServerId) {
        if (mCallback != null) {
            return mCallback.sciNabSyncFailed(iUploadFlag, iErrCode, iServerId);
        } else {
            return 1;
        }
    }

    /**
     * Arguments pass by position, so iUploadFlag arrives in the listener's iTranFlag parameter.
     */
    public static int nabSyncServiceChange(int iUploadFlag, int iServerId) {
        if (mCallback != null) {
            return mCallback.sciNabSyncServiceChange(iUploadFlag, iServerId);
        } else {
            return 1;
        }
    }

    public static long[] nabGetContactIdList(int iNum) {

        if (mCallback != null) {
            return mCallback.sciNabGetContactIdList(iNum);
        } else {
            // Null rather than an empty array, so callers must check for null before reading a
            // length.
            return null;
        }
    }

    /**
     * The same array reference reaches the listener, so any record it stores in the array is what
     * the caller reads after return.
     */
    public static int nabGetContactData(int iUploadFlag, long lId,
            CONTACT_DATA[] rstContactData) {
        if (mCallback != null) {
            return mCallback.sciNabGetContactData(iUploadFlag, lId,
                    rstContactData);
        } else {
            return 1;
        }
    }

    /**
     * ppcOutCid is likewise the caller's own array, letting the listener hand a string back
     * through it.
     */
    public static int nabUpdateContactData(int iUploadFlag,
            CONTACT_DATA rstContactData, String[] ppcOutCid) {
        if (mCallback != null) {
            return mCallback.sciNabUpdateContactData(iUploadFlag,
                    rstContactData, ppcOutCid);
        } else {
            return 1;
        }
    }

    public static int nabSyncProgress(int iTranFlag, int flag, int iTotal, int iDone) {
        if (mCallback != null) {
            return mCallback.sciNabSyncProgress(iTranFlag, flag, iTotal, iDone);
        } else {
            return 1;
        }
    }

    public static interface Callback {

        // Sync callback
        public int sciNabSyncOk(int iUploadFlag);

        public int sciNabSyncFailed(int iUploadFlag, int iErrCode, int iServerId);

        public int sciNabSyncServiceChange(int iTranFlag, int iServerId);

        public int sciNabSyncProgress(int iTranFlag, int flag, int iTotal, int iDone);

        public long[] sciNabGetContactIdList(int iTranFlag);

        public int sciNabGetContactData(int iTranFlag, long lId,
                CONTACT_DATA[] rstContactData);

        public int sciNabUpdateContactData(int iUploadFlag,
                CONTACT_DATA rstContactData, String[] ppcOutCid);

    }

}
