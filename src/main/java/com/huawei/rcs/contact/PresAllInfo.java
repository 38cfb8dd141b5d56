/*
 * Mutable presence record for one buddy. It is filled either from a notification or from a
 * database row, both delivered as SciCapqCb structures, and it carries a free-form UserDataMap.
 * Both update methods overwrite most fields in place, and transferToPres copies the display subset
 * into a new BO_Pres.
 */
package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCapqCb;

import java.io.Serializable;
import java.util.HashMap;

public class PresAllInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	private static final String TAG = "Contact_PresAllInfo";
	
	/**
	 * Serialising this record also serialises the map, which throws if any stored value is not
	 * Serializable. Phone.setUserData stores any Object here.
	 */
	public HashMap<String, Object> UserDataMap = new HashMap<String, Object>();
    
    public int iAutoDiscoveryFlag;
    public boolean bReadFlag;
	public String only_number;
	public String sip_number;
	public String strGrpName;
	public String strIconPath;
	public String strIconEtag;
	public String strIconMD5;
	public String strHDIconPath;
    public String strHDIconEtag;
	public String strNickName;
	public String strNoteName;
	public String strHomepage;
	public String strSocialNetwork;
	public String strSelfNote;
	public int iFriendRelation;
	public int iDeviceType;	
	public long iUserType;
	
    /**
     * Every string starts empty except the group, which starts as "rcs", so a fresh record holds
     * no null strings until an update copies one in.
     */
    public PresAllInfo(){
        iAutoDiscoveryFlag = 0;

        only_number = "";
        sip_number = "";
        strGrpName = "rcs";
        strIconPath = "";
        strIconEtag = "";
        strHDIconPath = "";
        strHDIconEtag = "";
        strIconMD5 = "";
        strNickName = "";
        strNoteName = "";
        strHomepage = "";
        strSocialNetwork = "";
        strSelfNote = "";
        iFriendRelation = 0;
        iDeviceType = 0;
        iUserType = 0;
        bReadFlag = false;
    }


    /**
     * A null buddyInfo leaves the record untouched. Unlike the database path, this one does not
     * set iAutoDiscoveryFlag or either icon etag, so those keep their earlier values, while
     * iUserType is reset to 0.
     */
    public void updataPresByNty(String only_number, SciCapqCb.BUDDY_PRES_NTY_INFO buddyInfo) {

        if (null == buddyInfo) {
            LogApi.d(TAG, "updataPresByNty buddyInfo is null.");
            return;
        }
        
        this.only_number = only_number;
        // Values are copied as given, so null strings in buddyInfo replace the empty defaults.
        sip_number = buddyInfo.pcBuddyURI;
        iFriendRelation = buddyInfo.iFriendRelation;
        iDeviceType = buddyInfo.iDeviceType;
        strGrpName = buddyInfo.pcGrpName;
        strIconPath = buddyInfo.pcIconPath;
        strIconMD5 = buddyInfo.pcMD5;
        
        strHDIconPath = buddyInfo.pcHDIconPath;
        strNickName = buddyInfo.pcNickName;
        strNoteName = buddyInfo.pcLocalNickName;
        strHomepage = buddyInfo.pcHomePage;
        strSocialNetwork = buddyInfo.pcSocialNetwork;
        strSelfNote = buddyInfo.pcSelfNote;
        iUserType = 0;
    }

    /**
     * Copies every field the notification path sets, plus iAutoDiscoveryFlag and both etags.
     * bReadFlag and UserDataMap are left as they were.
     */
    public void updataPresByDb(String only_number, SciCapqCb.BUDDY_PRES_DB_INFO buddyInfo) {

        if (null == buddyInfo) {
            LogApi.d(TAG, "updataPresByDb buddyInfo is null.");
            return;
        }
        
        this.only_number = only_number;
        sip_number = buddyInfo.pcBuddyURI;
        iAutoDiscoveryFlag = buddyInfo.iAutoDiscoveryFlag;
        iFriendRelation = buddyInfo.iFriendRelation;
        iDeviceType = buddyInfo.iDeviceType;
        strGrpName = buddyInfo.pcGrpName;
        strIconPath = buddyInfo.pcIconPath;
        strIconEtag = buddyInfo.pcEtag;
        strIconMD5 = buddyInfo.pcMD5;
        strHDIconPath = buddyInfo.pcHDIconPath;
        strHDIconEtag = buddyInfo.pcHDEtag;

        strNickName = buddyInfo.pcNickName;
        strNoteName = buddyInfo.pcLocalNickName;
        strHomepage = buddyInfo.pcHomePage;
        strSocialNetwork = buddyInfo.pcSocialNetwork;
        strSelfNote = buddyInfo.pcSelfNote;
        iUserType = 0;
        
    }
    
    /**
     * Returns null for null input. Otherwise only the relation, device type, group and text fields
     * are copied, so icon paths, numbers and user data are not in the result.
     */
    public static BO_Pres transferToPres(PresAllInfo presAllInfo){
    
    	if(null == presAllInfo)
    	{
    		return null;
    	}
    	
    	BO_Pres presence = new BO_Pres();
    	
    	presence.setFriendRelation(presAllInfo.iFriendRelation);
        presence.setDeviceType(presAllInfo.iDeviceType);
        presence.setGrpName(presAllInfo.strGrpName);
        
        presence.setNickName(presAllInfo.strNickName);
        presence.setNoteName(presAllInfo.strNoteName);
        presence.setHomepage(presAllInfo.strHomepage);
        presence.setSocialNetwork(presAllInfo.strSocialNetwork);
        presence.setSelfNote(presAllInfo.strSelfNote);
        
        
        return presence;
    }
}
