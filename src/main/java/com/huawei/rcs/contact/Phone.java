/*
 * A phone-number contact with display data, RCS type, status and presence, plus actions that go to
 * the CapabilityApi singleton. The buddy methods read the current friend relation from the
 * attached Presence if there is one, otherwise from the PresAllInfo that CapabilityApi keeps keyed
 * by the normalised number, and only then decide whether to call the API. User data lives in that
 * PresAllInfo's map rather than on this object, so every Phone with the same number shares it.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;

import java.io.Serializable;

/**
 * Class to manage contacts
 */
public class Phone implements Serializable {
	
	private static final long serialVersionUID = 4577269544435216084L;
	private static final String TAG = "Contact_Phone";	
	private String displayname;
	private Capability capability;
	private int iStatus;
	private int iRCSType;
	private int iServiceStatus;
	private Presence presence = null;
	private SearchMatchInfo mSearchInfo;

	/**
	 * Constructor
	 *
	 * @param phoneNumber
	 *            Contact number
	 */
	public Phone(String phoneNumber){
		// Status, service status and RCS type start at 255, the display name starts empty, and
		// presence and capability stay absent until setters fill them.
		number = phoneNumber;
		displayname = "";
		presence = null;
		capability = null;
		iStatus = 255;
		iServiceStatus = 255;
		iRCSType = 255;
	}
	
	private long id;

	private long contactId;

	private String nickName;
	
	public long getId() {
		return id;
	}

	protected void setId(long id) {
		this.id = id;
	}
	
	public long getContactId() {
		return contactId;
	}

	protected void setContactId(long contactid) {
		contactId = contactid;
	}
	
	public String getNickName() {
		return nickName;
	}

	protected void setNickName(String name) {
		nickName = name;
	}
	
	private String number;

	private int type; 

	private String sortkey;

	private long photoid = 0L;	
	
	public String getNumber() {
		return number;
	}
	
	protected void setNumber(String number) {
		this.number = number;
	}
	
	public String getUri() {
		// Strips spaces and hyphens before SciCfg builds the URI, so "12 34-56" and "123456" give
		// the same result. A null number throws NullPointerException.
		return SciCfg.adjustNumberToUriX(number.replaceAll(" ", "").replaceAll("-", ""));
	}

	public int getType() {
		return type;
	}

	protected void setType(int type) {
		this.type = type;
	}

	public String getSortkey() {
		return sortkey;
	}

	protected void setSortkey(String sortkey) {
		this.sortkey = sortkey;
	}

	public long getPhotoid() {
		return photoid;
	}

	protected void setPhotoid(long photoid) {
		this.photoid = photoid;
	}
	
	protected void setStatus(int status){
		iStatus = status;
	}
	
	protected void setServiceStatus(int status){
		iServiceStatus = status;
	}
	
	public int getRCSType(){
		return iRCSType;
	}
	
	protected void setRCSType(int type){
		iRCSType = type;
	}
	
	public Presence getPresence(){
		return presence;
	}
	
	protected void setPres(Presence pres){
		presence = pres;
	}

	public boolean isRcsUser(){
		// True only for RCS types 0 and 1, so the starting value 255 counts as not RCS.
		return iRCSType == 0 || iRCSType == 1;
	}

	public int getStatus(){
		return iStatus;
	}
	
	public int getServiceStatus(){
		return iServiceStatus;
	}

	/**
	 * Get photo of contact
	 *
	 * @param ctx
	 *            Application context
	 * @return Bitmap
	 */
	public Bitmap getPhoto(Context ctx) {
		return ContactsManager.getInstance().getPhoto(contactId);
	}	

	/**
	 * Check if RCS user
	 * @param ctx Application context
	 * @return response code
	 */
	public int checkRcsUser(Context ctx) {
		// Always returns 0 and does not report whether the request was accepted.
		CapabilityApi.getInstance(ctx).requestCapabilities(number);
		return 0;
	}
	
	/**
	 * Request capabilities of this contact
	 * 
	 * @param ctx
	 *            Application context
	 * @return response code
	 */
	public int queryCapability(Context ctx) {		
		CapabilityApi.getInstance(ctx).optionQuery(number);
		return 0;
	}
	
	public int setUserData(Context ctx, String key, Object value) {
		
		// Normalises the number with phoneNumFomat and then getOnlyUri to form the key into the
		// map from getPres(). Every lookup below repeats the same two steps so that the keys
		// match.
		String  only_number= SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
		
		 PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(ctx).getPres().get(only_number);
		 if((null != presInfo) && (null != key))
		 {
			 if(null != value)
			 {
				 // A null value removes the key instead of storing null. Both branches return 0;
				 // the method returns 1 when there is no entry for this number or the key is null.
				 presInfo.UserDataMap.put(key, value);
			 }
			 else
			 {
				 presInfo.UserDataMap.remove(key);
			 }
			 return 0;
		 }
		
        LogApi.d(TAG,"setUserData presInfo or key is null.");
		return 1;
	}
	
	public Object getUserData(Context ctx, String key) {
		
	     String only_number= SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
		 PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(ctx).getPres().get(only_number);
		 if((null != presInfo) && (null != key))
		 {
			 return presInfo.UserDataMap.get(key);
		 }
		
	        LogApi.d(TAG,"getUserData presInfo or key is null.");
		return null;
	}
	/**
	 * Sets the contact's note name
	 * 
	 * @param noteName
	 *            String
	 * @return response code
	 */
	public int setNoteName(Context ctx, String noteName) {
		return CapabilityApi.getInstance(ctx).setNoteName(number, noteName);
	}
	
	public int addBuddy(Context ctx) {
		
		// Stays 0 when neither a presence nor a stored entry exists, so the request then goes
		// ahead.
		int iFriendRelation = 0;		
		if(null != presence)
		{
			iFriendRelation = presence.getFriendRelation();
		}
		else
		{
			String only_number= SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
		
			PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(ctx).getPres().get(only_number);
			if(null != presInfo)
			{
				iFriendRelation = presInfo.iFriendRelation;
			}
	
		}
		// A relation of 1 or 2 already counts as a buddy here, so nothing is sent and 0 is
		// returned.
		if ((1 == iFriendRelation)
			|| (2 == iFriendRelation))
		{
			return 0;
		}
		if(null != presence){
			// Sets the local Presence to relation 1 before the request, so a repeated call returns
			// early whatever addBuddy returned.
			presence.setFriendRelation(1);
		}
		return CapabilityApi.getInstance(ctx).addBuddy(number);
		
	}
	
	public int rmvBuddy(Context ctx) {
		int iFriendRelation = 0;		
		if(null != presence)
		{
			iFriendRelation = presence.getFriendRelation();
		}
		else
		{
			String only_number= SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
		
			PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(ctx).getPres().get(only_number);
			if(null != presInfo)
			{
				iFriendRelation = presInfo.iFriendRelation;
			}
	
		}
		// Mirrors addBuddy: only relation 1 or 2 triggers the removal, and the local presence is
		// reset to 0 before the call. Any other value returns 0 without a call.
		if((1 == iFriendRelation)
			|| (2 == iFriendRelation))
		{
			if(null != presence){
				presence.setFriendRelation(0);
			}
			return CapabilityApi.getInstance(ctx).rmvBuddy(number);
		}
		
		return 0;
	}
	
	public int refuseBuddy(Context ctx) {
		int iFriendRelation = 0;		
		if(null != presence)
		{
			iFriendRelation = presence.getFriendRelation();
		}
		else
		{
			String only_number= SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(number));
		
			PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(ctx).getPres().get(only_number);
			if(null != presInfo)
			{
				iFriendRelation = presInfo.iFriendRelation;
			}
	
		}
		// Only relation 3 leads to a refusal, and the local presence is left unchanged.
		if(3 == iFriendRelation){
			return CapabilityApi.getInstance(ctx).refuseBuddy(number);
		}
		return 0;	
	}

	public Capability getCapability() {
		return capability;
	}	
	
	protected void setCapability(Capability capability) {
		this.capability = capability;
	}
	
    protected void setDisplayname(String name){
    	displayname = name;
    }
    
    public String getDisplayname(){
    	return displayname;
    }
    
    protected void setSearchMatchInfo(SearchMatchInfo searchInfo){
    	mSearchInfo = searchInfo;
    }
    public int getSearchMatchBegin(){
    	// With no search info set, begin and end are 0 and the content is empty.
    	return mSearchInfo == null ? 0 : mSearchInfo.getBegin();
    }
    public int getSearchMatchEnd(){
    	return mSearchInfo == null ? 0 : mSearchInfo.getEnd();
    }
    public String getSearchMatchContent(){
    	return mSearchInfo == null ? "" : mSearchInfo.getContent();
    }
}
