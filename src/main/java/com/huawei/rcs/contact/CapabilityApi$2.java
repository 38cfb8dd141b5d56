package com.huawei.rcs.contact;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapqCb;
import com.huawei.sci.SciCfg;

import java.io.File;

/**
 * Callback from the SCI capability and presence stack into CapabilityApi state. Methods returning
 * int report 0 for success and 1 for failure, such as a blank normalized URI or a missing cache
 * entry.
 */
class CapabilityApi$2 implements SciCapqCb.Callback {
    final CapabilityApi this$0;

    CapabilityApi$2(CapabilityApi capabilityApi) {
        this.this$0 = capabilityApi;
    }

    @Override
    public int sciCapqDbClear() {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbClear enter.");
        // The in-memory caches are emptied and counters reset before the provider tables are
        // cleared. My info is rebuilt in between so that m_BO_MyInfos is never left null.
        this.this$0.pres.clear();
        this.this$0.capabilities.clear();
        this.this$0.recommends.clear();
        this.this$0.strangerPhones.clear();
        this.this$0.strangerId.clear();
        // Recommend ids count down from -11 and are handed out in sciCapqCbNtyPeerUserInfo, so
        // after a clear the first stranger gets -11 and the next gets -12.
        this.this$0.recommendCount = -11;
        this.this$0.pendingOperations.clear();
        // Marks the writer as idle again, since the pending operations it could be working on were
        // just dropped.
        this.this$0.isIdle2Write = true;
        this.this$0.initMyInfo();
        CapabilityProvider.clearTable(CapabilityProvider.CONTENT_MYINFO_URI);
        CapabilityProvider.clearTable(CapabilityProvider.CONTENT_CAPABILITY_URI);
        CapabilityProvider.clearTable(CapabilityProvider.CONTENT_PRESENCE_URI);
        return 0;
    }

    @Override
    public int sciCapqDbReadCapInfo(long cookie, String uri, SciCapqCb.CAP_INFO[] capInfos) {
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(uri);
        // URIs are keyed by their normalized form, and a null or blank result rejects the call
        // before any cache lookup.
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            LogApi.d("Contact_CapabilityApi", "sciCapqDbReadCapInfo no capability, return failed pcUri = " + uri + ", pcOnlyUri = " + onlyUri);
            return 1;
        }
        // Results are returned through the first element of the caller's array.
        capInfos[0].iRCSType = capability.getRCSType();
        capInfos[0].iActiveStatus = capability.getActiveStatus();
        capInfos[0].stCap = this.this$0.setCAP(capability);
        capInfos[0].iLastCheckTime = capability.getLastCheckTime();
        LogApi.d("Contact_CapabilityApi", "sciCapqDbReadCapInfo : pcUri [" + uri + "] iRCSType [" + capInfos[0].iRCSType + "] iActiveStatus [" + capInfos[0].iActiveStatus + "] iLastCheckTime [" + capInfos[0].iLastCheckTime + "] bIsSuptIm [" + capInfos[0].stCap.bIsSuptIm + "] bIsSuptFt [" + capInfos[0].stCap.bIsSuptFt + "] bIsSuptIs [" + capInfos[0].stCap.bIsSuptIs + "] bIsSuptVs [" + capInfos[0].stCap.bIsSuptVs + "] bIsSuptFTvHTTP [" + capInfos[0].stCap.bIsSuptFTvHTTP + "]");
        return 0;
    }

    @Override
    public int sciCapqDbWriteCapInfo(long cookie, String uri, SciCapqCb.CAP_INFO capInfo) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteCapInfo : pcUri [" + uri + "] iRCSType [" + capInfo.iRCSType + "] iActiveStatus [" + capInfo.iActiveStatus + "] iLastCheckTime [" + capInfo.iLastCheckTime + "] bIsSuptIm [" + capInfo.stCap.bIsSuptIm + "] bIsSuptFt [" + capInfo.stCap.bIsSuptFt + "] bIsSuptFTvHTTP [" + capInfo.stCap.bIsSuptFTvHTTP + "] bIsSuptIs [" + capInfo.stCap.bIsSuptIs + "] bIsSuptVs [" + capInfo.stCap.bIsSuptVs + "]");
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(uri);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            capability = new BO_Capability();
        }
        // The cache is updated before the ContentValues are built, so a null result below still
        // leaves the new capability in memory while 1 is returned.
        capability.updataCapabilityByCapInfo(onlyUri, uri, capInfo);
        this.this$0.capabilities.put(onlyUri, capability);
        ContentValues capabilityValuesByCapInfo = this.this$0.getCapabilityValuesByCapInfo(onlyUri, uri, capInfo);
        if (capabilityValuesByCapInfo == null) {
            return 1;
        }
        this.this$0.updateDB(CapabilityProvider.CONTENT_CAPABILITY_URI, capabilityValuesByCapInfo);
        return 0;
    }

    @Override
    public int sciCapqDbReadAllContactInfo() {
        // Reading runs on a new thread, and 0 only means it was started. A second call replaces
        // the stored thread reference without stopping the first thread.
        this.this$0.threadReadContact = this.this$0.new ReadAllContactInfoThread();
        this.this$0.threadReadContact.start();
        return 0;
    }

    @Override
    public int sciCapqDbReadAllBuddyInfo() {
        this.this$0.threadReadCapq = this.this$0.new ReadAllBuddyInfoThread();
        this.this$0.threadReadCapq.start();
        return 0;
    }

    @Override
    public int sciCapqDbReadBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] buddyInfos) {
        // Only the first element of the array is read and filled.
        String buddyUri = buddyInfos[0].pcBuddyURI;
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(buddyUri);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        PresAllInfo presAllInfo = (PresAllInfo) this.this$0.pres.get(onlyUri);
        if (presAllInfo == null) {
            LogApi.d("Contact_CapabilityApi", "sciCapqDbReadBuddyInfo pcUri = " + buddyUri + " not find in db, pcOnlyUri = " + onlyUri);
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        // Without a cached capability, the defaults are RCS type 255, active status 4 and last
        // check time 0. The presence entry must still exist, or the method has already returned 1.
        buddyInfos[0].iRCSType = capability == null ? 255 : capability.getRCSType();
        buddyInfos[0].iFriendRelation = presAllInfo.iFriendRelation;
        buddyInfos[0].iAutoDiscoveryFlag = presAllInfo.iAutoDiscoveryFlag;
        buddyInfos[0].iActiveStatus = capability == null ? 4 : capability.getActiveStatus();
        buddyInfos[0].iDeviceType = presAllInfo.iDeviceType;
        buddyInfos[0].pcGrpName = presAllInfo.strGrpName;
        buddyInfos[0].pcNickName = presAllInfo.strNickName;
        buddyInfos[0].pcLocalNickName = presAllInfo.strNoteName;
        buddyInfos[0].pcHomePage = presAllInfo.strHomepage;
        buddyInfos[0].pcSocialNetwork = presAllInfo.strSocialNetwork;
        buddyInfos[0].pcSelfNote = presAllInfo.strSelfNote;
        buddyInfos[0].pcIconPath = presAllInfo.strIconPath;
        buddyInfos[0].pcEtag = presAllInfo.strIconEtag;
        buddyInfos[0].pcMD5 = presAllInfo.strIconMD5;
        buddyInfos[0].pcHDIconPath = presAllInfo.strHDIconPath;
        buddyInfos[0].pcHDEtag = presAllInfo.strHDIconEtag;
        buddyInfos[0].stCap = this.this$0.setCAP(capability);
        buddyInfos[0].iLastCheckTime = capability == null ? 0L : capability.getLastCheckTime();
        return 0;
    }

    @Override
    public int sciCapqDbWriteBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] buddyInfos) {
        // The write runs later on the shared executor, and 0 is returned before it has happened.
        CapabilityApi$2$1 writeTask = new CapabilityApi$2$1(this, buddyInfos);
        CapabilityApi.mExecutorService.execute(writeTask);
        return 0;
    }

    @Override
    public int sciCapqDbWriteMyInfo(String uri, SciCapqCb.MY_PRES_DB_INFO myInfo) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteMyInfo enter.");
        this.this$0.sciPrintMyPresDbInfo("sciCapqDbWriteMyInfo", myInfo);
        ContentValues myInfoValues = this.this$0.getMyInfoValues(myInfo);
        if (myInfoValues == null) {
            return 1;
        }
        this.this$0.updateDB(CapabilityProvider.CONTENT_MYINFO_URI, myInfoValues);
        String charSequence = myInfo.pcIconPath;
        if (charSequence != null && charSequence.length() != 0) {
            // Stores an absolute path under the app's files directory, keyed by the current user's
            // only URI. For example, "a.jpg" becomes appPath + "/files/a.jpg".
            charSequence = FileUtils.getAppPath(this.this$0.mcontext) + File.separator + "files" + File.separator + charSequence;
            String onlyUri = SciCfg.getOnlyUri(LoginApi.getCurUserName());
            SharedPreferences.Editor edit = this.this$0.mcontext.getSharedPreferences("IconPath", 0).edit();
            edit.putString(onlyUri, charSequence);
            edit.commit();
        }
        return 0;
    }

    @Override
    public int sciCapqDbReadMyInfo(String uri, SciCapqCb.MY_PRES_DB_INFO[] myInfos) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbReadMyInfo begin.");
        // Without a holder object in the first slot there is nothing to fill, so the call fails.
        if (myInfos[0] == null) {
            LogApi.d("Contact_CapabilityApi", "sciCapqDbReadMyInfo stMyInfo is null.");
            return 1;
        }
        // Lazily rebuilds my info in case it has not been set up yet, because the active status
        // below is read from it.
        if (this.this$0.m_BO_MyInfos == null) {
            this.this$0.initMyInfo();
        }
        myInfos[0].pcMyURI = this.this$0.m_MySipUri;
        // These fields are reset first so that a missing or empty myinfo row yields nulls instead
        // of whatever the caller passed in.
        myInfos[0].pcIconPath = null;
        myInfos[0].pcEtag = null;
        myInfos[0].pcHDIconPath = null;
        myInfos[0].pcHDEtag = null;
        myInfos[0].pcNickName = null;
        myInfos[0].pcHomePage = null;
        myInfos[0].pcSocialNetwork = null;
        myInfos[0].pcSelfNote = null;
        // The in-memory status is only the fallback. A row in the myinfo table overrides it.
        myInfos[0].iActiveStatus = this.this$0.m_BO_MyInfos.getActiveStatus();
        Cursor query = this.this$0.mcontext.getContentResolver().query(CapabilityProvider.CONTENT_MYINFO_URI, null, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndex("iconPath");
                    int columnIndex2 = query.getColumnIndex("iconEtag");
                    int columnIndex3 = query.getColumnIndex("HDIconPath");
                    int columnIndex4 = query.getColumnIndex("HDIconEtag");
                    int columnIndex5 = query.getColumnIndex("nickName");
                    int columnIndex6 = query.getColumnIndex("homePage");
                    int columnIndex7 = query.getColumnIndex("socialNetwork");
                    int columnIndex8 = query.getColumnIndex("note");
                    int columnIndex9 = query.getColumnIndex("status");
                    myInfos[0].pcIconPath = query.getString(columnIndex);
                    myInfos[0].pcEtag = query.getString(columnIndex2);
                    myInfos[0].pcHDIconPath = query.getString(columnIndex3);
                    myInfos[0].pcHDEtag = query.getString(columnIndex4);
                    myInfos[0].pcNickName = query.getString(columnIndex5);
                    myInfos[0].pcHomePage = query.getString(columnIndex6);
                    myInfos[0].pcSocialNetwork = query.getString(columnIndex7);
                    myInfos[0].pcSelfNote = query.getString(columnIndex8);
                    myInfos[0].iActiveStatus = query.getInt(columnIndex9);
                }
            } catch (Throwable th) {
                if (query != null) {
                    query.close();
                }
                throw th;
            }
        }
        if (query != null) {
            query.close();
        }
        this.this$0.sciPrintMyPresDbInfo("sciCapqDbReadMyInfo end", myInfos[0]);
        return 0;
    }

    @Override
    public int sciCapqCbNtyClear() {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyClear enter.");
        this.this$0.sendBroadcastDataClear();
        return 0;
    }

    @Override
    public int sciCapqCbNtyPeerCapInfo(long cookie, String uri, SciCapqCb.CAP_INFO capInfo) {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerCapInfo cookie = " + cookie + " pcUri = " + uri);
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(uri);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            capability = new BO_Capability();
        }
        capability.updataCapabilityByCapInfo(onlyUri, uri, capInfo);
        this.this$0.capabilities.put(onlyUri, capability);
        // The broadcast depends on whether the URI maps to phone contact ids: a known contact gets
        // a phone change and anything else gets a stranger change.
        if (this.this$0.getPhoneIds(onlyUri) != null) {
            this.this$0.sendBroadcastPhoneChange(uri);
        } else {
            this.this$0.sendBroadcastStrangerChange(uri);
        }
        return 0;
    }

    @Override
    public int sciCapqCbBatFinishNty() {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbBatFinishNty enter.");
        return 0;
    }

    @Override
    public int sciCapqCbNtyBuddyInfo(SciCapqCb.BUDDY_PRES_NTY_INFO[] buddyInfos) {
        // The notification is handled later on the shared executor, and 0 only means it was
        // queued.
        CapabilityApi$2$2 notifyTask = new CapabilityApi$2$2(this, buddyInfos);
        CapabilityApi.mExecutorService.execute(notifyTask);
        return 0;
    }

    @Override
    public int sciCapqCbNtyMyInfo(SciCapqCb.MY_PRES_NTY_INFO myInfo) {
        // Same lazy rebuild as in sciCapqDbReadMyInfo, because the setters below need a non-null
        // object.
        if (this.this$0.m_BO_MyInfos == null) {
            this.this$0.initMyInfo();
        }
        this.this$0.m_BO_MyInfos.setNickName(myInfo.pcNickName);
        this.this$0.m_BO_MyInfos.setHomepage(myInfo.pcHomePage);
        this.this$0.m_BO_MyInfos.setSocialNetwork(myInfo.pcSocialNetwork);
        this.this$0.m_BO_MyInfos.setSelfNote(myInfo.pcSelfNote);
        this.this$0.m_BO_MyInfos.setActiveStatus(myInfo.iActiveStatus);
        // The icon result decides the first flag of the broadcast, and the second flag is always
        // false here.
        boolean updateMyIcon = this.this$0.updateMyIcon(myInfo.pcIconPath);
        this.this$0.sendBroadcastMyInfo(updateMyIcon, false);
        return 0;
    }

    @Override
    public boolean sciCapqCbFindIfInContact(String uri, String[] outNumber) {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbFindIfInContact begin pcUri = " + uri);
        if (uri == null || uri.trim().equals("")) {
            return false;
        }
        // Scans every phone row in the contacts provider and stops at the first number that
        // compareUri matches. outNumber[0] is written only on a match.
        Cursor query = this.this$0.mcontext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        boolean found = false;
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndex("data1");
                    do {
                        String phoneNumFomat = SysApi.PhoneUtils.phoneNumFomat(query.getString(columnIndex));
                        if (SysApi.PhoneUtils.compareUri(uri, phoneNumFomat)) {
                            outNumber[0] = phoneNumFomat;
                            LogApi.d("Contact_CapabilityApi", "sciCapqCbFindIfInContact:pcUri[" + uri + "] is in contact, strNumber is " + phoneNumFomat);
                            found = true;
                            break;
                        }
                    } while (query.moveToNext());
                }
            } finally {
                query.close();
            }
        }
        return found;
    }

    @Override
    public int sciCapqCbPresOperRst(long cookie, long type, String uri, String groupName, long statCode) {
        long newType;
        LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst:dwCookie:" + cookie + " dwType:" + type + " pcUri" + uri + " pcGrpName:" + this.this$0.saEncryptData(groupName) + " dwStatCode: " + statCode);
        // Map the stack's operation type to the type reported in the result broadcast
        switch ((int) type) {
            case 4:
                newType = 10;
                break;
            case 6:
                newType = 7;
                break;
            case 7:
                newType = 11;
                break;
            case 10:
                newType = 1;
                break;
            case 11:
                newType = 2;
                break;
            case 12:
                newType = 3;
                break;
            case 13:
                newType = 0;
                break;
            case 14:
                newType = 4;
                break;
            case 15:
                newType = 5;
                break;
            default:
                LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst: unknown type");
                return 1;
        }
        LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst: dwNewType = " + newType);
        // Types 10 to 15 map onto 0 to 5 and are reported as results on my own info. Types 4, 6
        // and 7 map onto 10, 7 and 11, fall outside that range and go out as contact results with
        // the buddy's user part. For example, type 6 gives 7 and a CONTACT_OPERATE_RESULT
        // broadcast, while type 13 gives 0 and an UPDATE_MYINFO_RESULT broadcast.
        if (newType < 0 || newType > 5) {
            uri = this.this$0.getUriUserPart(uri);
            Intent intent = new Intent("com.huawei.rcs.contact.CONTACT_OPERATE_RESULT");
            intent.putExtra("CONTACT_OPERATE_TYPE", newType);
            intent.putExtra("PARAM_BUDDY_URI", uri);
            intent.putExtra("operate_statcode", statCode);
            LocalBroadcastManager.getInstance(this.this$0.mcontext).sendBroadcast(intent);
            return 0;
        }
        Intent intent2 = new Intent("com.huawei.rcs.contact.UPDATE_MYINFO_RESULT");
        intent2.putExtra("PARAM_MYINFO_TYPE", newType);
        intent2.putExtra("operate_statcode", statCode);
        LocalBroadcastManager.getInstance(this.this$0.mcontext).sendBroadcast(intent2);
        return 0;
    }

    @Override
    public int sciCapqCbRcvAddBuddyReq(String uri, String nickName) {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbRcvAddBuddyReq pcUri = " + this.this$0.saEncryptData(uri) + " pcNickName = " + this.this$0.saEncryptData(nickName));
        this.this$0.getUriUserPart(uri);
        return 0;
    }

    @Override
    public int sciCapqDbWriteUserInfo(long cookie, String sip_number, SciCapqCb.USER_INFO user_info, SciCapqCb.CAP_INFO cap_info) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteUserInfo begin iUserType [ " + user_info.iUserType + " ] pcNickName [ " + this.this$0.saEncryptData(user_info.pcNickName) + " ] pcRelNumber1 [ " + user_info.pcRelNumber1 + " ] pcRelNumber2 [ " + user_info.pcRelNumber2 + " ]");
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteUserInfo pcUri [" + sip_number + "] iRCSType [" + cap_info.iRCSType + "] iActiveStatus [" + cap_info.iActiveStatus + "] iLastCheckTime [" + cap_info.iLastCheckTime + "] bIsSuptIm [" + cap_info.stCap.bIsSuptIm + "] bIsSuptFt [" + cap_info.stCap.bIsSuptFt + "] bIsSuptFTvHTTP [" + cap_info.stCap.bIsSuptFTvHTTP + "] bIsSuptIs [" + cap_info.stCap.bIsSuptIs + "] bIsSuptVs [" + cap_info.stCap.bIsSuptVs + "]");
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(sip_number);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            capability = new BO_Capability();
        }
        capability.updataCapabilityByCapInfo(onlyUri, sip_number, cap_info);
        this.this$0.capabilities.put(onlyUri, capability);
        ContentValues capabilityValuesByCapInfo = this.this$0.getCapabilityValuesByCapInfo(onlyUri, sip_number, cap_info);
        if (capabilityValuesByCapInfo == null) {
            return 1;
        }
        try {
            // An insert failure is logged and swallowed, so the presence update below still runs
            // and the method returns 0.
            this.this$0.mcontext.getContentResolver().insert(CapabilityProvider.CONTENT_CAPABILITY_URI, capabilityValuesByCapInfo);
        } catch (Exception e) {
            LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteUserInfo  CONTENT_CAPABILITY_URI Exception " + e);
        }
        PresAllInfo presAllInfo = (PresAllInfo) this.this$0.pres.get(onlyUri);
        if (presAllInfo != null) {
            // An existing presence entry with user type 0 is left untouched, and only entries of
            // another type are overwritten with the stack's user info. The capability row above
            // has already been written either way.
            if (presAllInfo.iUserType != 0) {
                presAllInfo.iUserType = user_info.iUserType;
                presAllInfo.strNickName = user_info.pcNickName;
                presAllInfo.iFriendRelation = 0;
                presAllInfo.only_number = onlyUri;
                presAllInfo.sip_number = sip_number;
                this.this$0.pres.put(onlyUri, presAllInfo);
                capabilityValuesByCapInfo = this.this$0.getPresenceValues(onlyUri, presAllInfo);
                if (capabilityValuesByCapInfo != null) {
                    try {
                        this.this$0.mcontext.getContentResolver().insert(CapabilityProvider.CONTENT_PRESENCE_URI, capabilityValuesByCapInfo);
                    } catch (Exception e2) {
                        LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteUserInfo  CONTENT_PRESENCE_URI Exception " + e2);
                    }
                }
                return 0;
            }
            return 0;
        }
        // New presence entries start unread, and that flag is later carried into any recommend
        // built from them.
        PresAllInfo presAllInfo2 = new PresAllInfo();
        presAllInfo2.bReadFlag = false;
        presAllInfo = presAllInfo2;
        presAllInfo.iUserType = user_info.iUserType;
        presAllInfo.strNickName = user_info.pcNickName;
        presAllInfo.iFriendRelation = 0;
        presAllInfo.only_number = onlyUri;
        presAllInfo.sip_number = sip_number;
        this.this$0.pres.put(onlyUri, presAllInfo);
        capabilityValuesByCapInfo = this.this$0.getPresenceValues(onlyUri, presAllInfo);
        if (capabilityValuesByCapInfo != null) {
            try {
                this.this$0.mcontext.getContentResolver().insert(CapabilityProvider.CONTENT_PRESENCE_URI, capabilityValuesByCapInfo);
            } catch (Exception e2) {
                LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteUserInfo  CONTENT_PRESENCE_URI Exception " + e2);
            }
        }
        return 0;
    }

    @Override
    public int sciCapqCbNtyPeerUserInfo(long cookie, String sip_number, SciCapqCb.USER_INFO user_info, SciCapqCb.CAP_INFO cap_info) {
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(sip_number);
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerUserInfo pcOnlyUri:" + onlyUri);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            capability = new BO_Capability();
        }
        capability.updataCapabilityByCapInfo(onlyUri, sip_number, cap_info);
        this.this$0.capabilities.put(onlyUri, capability);
        PresAllInfo presAllInfo2 = (PresAllInfo) this.this$0.pres.get(onlyUri);
        if (presAllInfo2 != null) {
            // The same rule applies as in sciCapqDbWriteUserInfo: an entry of user type 0 is kept
            // as is and nothing is broadcast. The capability cache has still been updated by then.
            if (presAllInfo2.iUserType == 0) {
                return 0;
            }
        } else {
            // A new entry starts unread and then gets the same fields as an existing one.
            presAllInfo2 = new PresAllInfo();
            presAllInfo2.bReadFlag = false;
        }
        presAllInfo2.iUserType = user_info.iUserType;
        presAllInfo2.strNickName = user_info.pcNickName;
        presAllInfo2.iFriendRelation = 0;
        presAllInfo2.only_number = onlyUri;
        presAllInfo2.sip_number = sip_number;
        this.this$0.pres.put(onlyUri, presAllInfo2);
        // User types 1 and 4 count as phone contacts. Any other type becomes a recommend, unless
        // the URI is the local user's own SIP URI.
        if (1 == user_info.iUserType || 4 == user_info.iUserType) {
            this.this$0.sendBroadcastPhoneChange(sip_number);
        } else if (sip_number == null || !sip_number.equals(this.this$0.m_MySipUri)) {
            String uriUserPart = this.this$0.getUriUserPart(sip_number);
            String strNickName = presAllInfo2.strNickName;
            // A null or blank nickname falls back to the URI's user part as the display name.
            if (strNickName == null || strNickName.trim().equals("")) {
                strNickName = uriUserPart;
            }
            BO_Recommend recommend = (BO_Recommend) this.this$0.recommends.get(onlyUri);
            if (recommend == null) {
                // Takes the current counter as this entry's id and then decrements it, so ids stay
                // unique and negative as long as the counter is only reset on clear.
                long recommendId = this.this$0.recommendCount;
                this.this$0.recommendCount = recommendId - 1;
                recommend = new BO_Recommend(recommendId, onlyUri, uriUserPart, strNickName, presAllInfo2.bReadFlag);
                // The reverse map from id to URI is filled only when a recommend is created, so
                // renaming an existing one leaves its id unchanged.
                this.this$0.strangerId.put(recommendId, onlyUri);
            } else {
                recommend.setDisplayName(strNickName);
            }
            this.this$0.recommends.put(onlyUri, recommend);
            this.this$0.sendBroadcastRecommendChange(sip_number);
            this.this$0.sendBroadcastStrangerChange(sip_number);
        } else {
            this.this$0.sendBroadcastStrangerChange(sip_number);
            return 0;
        }
        return 0;
    }
}
