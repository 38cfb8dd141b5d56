package com.huawei.sci;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native half of the engine's capability and presence module under Robolectric
 * (set for all runs in robolectric.properties). A capability query finds the peer an RCS user,
 * online, with messaging and file transfer, and answers through SciCapq's store and notify
 * dispatchers. Uploading an item of my info reads my info back from the store, sets the item,
 * stores it, notifies it and reports the operation's result 0.
 */
@Implements(SciCapq.class)
public class ShadowSciCapq {
    /** Result types of the upload items, by EN_CAPQ_PRES_UPLOAD_* (note, nickname, homepage, ...). */
    private static final long[] UPLOAD_RESULT_TYPES = { 13, 10, 11, 12, 14, 15 };

    @Implementation
    protected static int query(long handle, String account, boolean bForce) {
        SciCapqCb.CAP_INFO capInfo = new SciCapqCb.CAP_INFO();
        capInfo.iRCSType = 0;
        capInfo.iActiveStatus = 0;
        capInfo.iLastCheckTime = System.currentTimeMillis() / 1000;
        capInfo.stCap.bIsSuptIm = true;
        capInfo.stCap.bIsSuptFt = true;
        SciCapq.capqDbWriteCapInfo(handle, account, capInfo);
        SciCapq.capqCbNtyPeerCapInfo(handle, account, capInfo);
        return 0;
    }

    @Implementation
    protected static int optionQuery(long handle, String account) {
        return query(handle, account, true);
    }

    @Implementation
    protected static int uploadMyInfo(long item, String value) {
        SciCapqCb.MY_PRES_DB_INFO[] myInfos = { new SciCapqCb.MY_PRES_DB_INFO() };
        SciCapq.capqDbReadMyInfo(null, myInfos);
        SciCapqCb.MY_PRES_DB_INFO info = myInfos[0];
        switch ((int) item) {
        case SciCapq.EN_CAPQ_PRES_UPLOAD_NOTE:
            info.pcSelfNote = value;
            break;
        case SciCapq.EN_CAPQ_PRES_UPLOAD_NICKNAME:
            info.pcNickName = value;
            break;
        case SciCapq.EN_CAPQ_PRES_UPLOAD_HOMEPAGE:
            info.pcHomePage = value;
            break;
        case SciCapq.EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK:
            info.pcSocialNetwork = value;
            break;
        case SciCapq.EN_CAPQ_PRES_UPLOAD_STATUS:
            info.iActiveStatus = Integer.parseInt(value);
            break;
        case SciCapq.EN_CAPQ_PRES_UPLOAD_ICON:
            info.pcIconPath = value;
            break;
        default:
            return 1;
        }
        SciCapq.capqDbWriteMyInfo(info.pcMyURI, info);
        SciCapqCb.MY_PRES_NTY_INFO nty = new SciCapqCb.MY_PRES_NTY_INFO();
        nty.pcNickName = info.pcNickName;
        nty.pcHomePage = info.pcHomePage;
        nty.pcSocialNetwork = info.pcSocialNetwork;
        nty.pcSelfNote = info.pcSelfNote;
        nty.iActiveStatus = info.iActiveStatus;
        nty.pcIconPath = info.pcIconPath;
        SciCapq.capqCbNtyMyInfo(nty);
        SciCapq.capqCbPresOperRst(0, UPLOAD_RESULT_TYPES[(int) item], info.pcMyURI, "", 0);
        return 0;
    }
}
