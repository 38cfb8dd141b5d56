/*
 * The listener is only stored here: no code in this file calls it. Each setCallback replaces the
 * earlier listener, and null clears it. CAP_INFO and BUDDY_PRES_DB_INFO each start with their own
 * fresh CAP, so stCap is never null on a new instance.
 */
package com.huawei.sci;

/**
 * Stand-in for the native engine's capability and presence callback bridge: the data structs the
 * engine hands over and one static listener, read by SciCapq's dispatchers, set by setCallback.
 */
public class SciCapqCb {
    /** Which services a peer supports. */
    public static class CAP {
        public boolean bIsSuptIm;
        public boolean bIsSuptFt;
        public boolean bIsSuptIs;
        public boolean bIsSuptVs;
        public boolean bIsSuptSp;
        public boolean bIsSuptDp;
        public boolean bIsSuptMt;
        public boolean bIsSuptCs;
        public boolean bIsSuptAc;
        public boolean bIsSuptVc;
        public boolean bIsSuptSms;
        public boolean bIsSuptLs;
        public boolean bIsSuptNab;
        public boolean bIsSuptPs;
        public boolean bIsSuptFTvHTTP;
    }

    public static class CAP_INFO {
        public int iRCSType;
        public int iActiveStatus;
        public long iLastCheckTime;
        public CAP stCap = new CAP();
    }

    public static class CAP_READ_NUMBERS_INFO {
        public String pcNumber;
    }

    public static class USER_INFO {
        public long iUserType;
        public String pcNickName;
        public String pcRelNumber1;
        public String pcRelNumber2;
    }

    public static class BUDDY_PRES_DB_INFO {
        public String pcBuddyURI;
        public int iRCSType;
        public int iFriendRelation;
        public int iAutoDiscoveryFlag;
        public int iActiveStatus;
        public int iDeviceType;
        public String pcGrpName;
        public String pcNickName;
        public String pcLocalNickName;
        public String pcHomePage;
        public String pcSocialNetwork;
        public String pcSelfNote;
        public String pcIconPath;
        public String pcEtag;
        public String pcMD5;
        public String pcHDIconPath;
        public String pcHDEtag;
        public CAP stCap = new CAP();
        public long iLastCheckTime;
    }

    public static class BUDDY_PRES_NTY_INFO {
        public String pcBuddyURI;
        public int iFriendRelation;
        public int iDeviceType;
        public String pcGrpName;
        public String pcIconPath;
        public String pcMD5;
        public String pcHDIconPath;
        public String pcNickName;
        public String pcLocalNickName;
        public String pcHomePage;
        public String pcSocialNetwork;
        public String pcSelfNote;
    }

    public static class MY_PRES_DB_INFO {
        public String pcMyURI;
        public String pcIconPath;
        public String pcEtag;
        public String pcHDIconPath;
        public String pcHDEtag;
        public String pcNickName;
        public String pcHomePage;
        public String pcSocialNetwork;
        public String pcSelfNote;
        public int iActiveStatus;
    }

    public static class MY_PRES_NTY_INFO {
        public String pcNickName;
        public String pcHomePage;
        public String pcSocialNetwork;
        public String pcSelfNote;
        public int iActiveStatus;
        public String pcIconPath;
    }

    public static interface Callback {
        public int sciCapqDbClear();

        public int sciCapqDbReadCapInfo(long cookie, String uri, CAP_INFO[] capInfos);

        public int sciCapqDbWriteCapInfo(long cookie, String uri, CAP_INFO capInfo);

        public int sciCapqDbReadAllContactInfo();

        public int sciCapqDbReadAllBuddyInfo();

        public int sciCapqDbReadBuddyInfo(BUDDY_PRES_DB_INFO[] buddyInfos);

        public int sciCapqDbWriteBuddyInfo(BUDDY_PRES_DB_INFO[] buddyInfos);

        public int sciCapqDbWriteMyInfo(String uri, MY_PRES_DB_INFO myInfo);

        public int sciCapqDbReadMyInfo(String uri, MY_PRES_DB_INFO[] myInfos);

        public int sciCapqCbNtyClear();

        public int sciCapqCbNtyPeerCapInfo(long cookie, String uri, CAP_INFO capInfo);

        public int sciCapqCbBatFinishNty();

        public int sciCapqCbNtyBuddyInfo(BUDDY_PRES_NTY_INFO[] buddyInfos);

        public int sciCapqCbNtyMyInfo(MY_PRES_NTY_INFO myInfo);

        public boolean sciCapqCbFindIfInContact(String uri, String[] outNumber);

        public int sciCapqCbPresOperRst(long cookie, long type, String uri, String groupName, long statCode);

        public int sciCapqCbRcvAddBuddyReq(String uri, String nickName);

        public int sciCapqDbWriteUserInfo(long cookie, String uri, USER_INFO userInfo, CAP_INFO capInfo);

        public int sciCapqCbNtyPeerUserInfo(long cookie, String uri, USER_INFO userInfo, CAP_INFO capInfo);
    }

    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }
}
