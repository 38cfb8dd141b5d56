package com.huawei.rcs.pubgroup;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciGroup;

import java.io.Serializable;
import java.util.List;

/**
 * Public group class
 *
 */
public class PubGroup implements Serializable{
	private static final long serialVersionUID = 8834698440818151634L;
	private static final String PUBGROUP_LOG = "SA_PUBGROUP";
	public static final int ZOK = 0;
	private String groupId = null; //public group Uri
	private String name = null; //public group name
	private String number = null; //public group number
	private String description = null; // public group description
	private String bulletin = null; //public group bulletin
	private String creator = null; //public group administrator
	private String createTime = null; //public group create time
	private int permitType; //public group permit type
	/**
	 * memberList, groupUrl and eTag are set only through protected setters. The request methods do
	 * not read the groupUrl field; they look the URL up in PubGroupTable on every call.
	 */
	private List<MemberInfo> memberList = null;
	private String groupUrl = null;
	private String eTag = null;

	public PubGroup(){		
	}

	/**
	 * Modify public group name
	 * @param name : new public group name
	 * @return result of the request, 1 if it could not be sent
	 */
	public int modifyName(String name){
		// Each request method starts with 1 and returns it unchanged if any precondition fails, so
		// 1 means no request was sent. Otherwise the SciGroup return value is passed through as
		// is.
		int result = 1;
		LogApi.i(PUBGROUP_LOG, "modifyName:"+ "name:"+name);
		if (name == null){
			LogApi.e(PUBGROUP_LOG, "modifyName name is null.");
			return result;
		}
		if (groupId == null){
			LogApi.e(PUBGROUP_LOG, "modifyName groupId is null.");
			return result;
		}
		// This local variable hides the groupUrl field. A group with no stored URL gives null
		// here, and no request is made.
		String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
		if (groupUrl == null){
			LogApi.e(PUBGROUP_LOG, "modifyName groupUrl is null.");
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "modifyName groupUrl:"+ groupUrl);
		result = SciGroup.modifyGrpName(groupUrl, groupId, name, 0);
		return result;	
	}

	/**
	 * Modify public group description
	 * @param description : new public group description
	 * @return result of the request, 1 if it could not be sent
	 */
	public int modifyDescription(String description){
		int result = 1;
		LogApi.i(PUBGROUP_LOG, "modifyDescription : "+ "description:"+description);
		if (description == null){
			LogApi.e(PUBGROUP_LOG, "modifyDescription description is null.");
			return result;
		}
		if (groupId == null){
			LogApi.e(PUBGROUP_LOG, "modifyDescription groupId is null.");
			return result;
		}
		String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
		if (groupUrl == null){
			LogApi.e(PUBGROUP_LOG, "modifyDescription groupUrl is null.");
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "modifyDescription groupUrl:"+ groupUrl);
		result = SciGroup.modifyGrpDescription(groupUrl, groupId, description, 0);
		return result;	
	}

	/**
	 * Modify public group bulletin
	 * @param bulletin : new public group bulletin
	 * @return result of the request, 1 if it could not be sent
	 */
	public int modifyBulletin(String bulletin){
		int result = 1;
		LogApi.i(PUBGROUP_LOG, "modifyBulletin : "+ "bulletin:"+bulletin);
		if (bulletin == null){
			LogApi.e(PUBGROUP_LOG, "modifyBulletin bulletin is null.");
			return result;
		}
		if (groupId == null){
			LogApi.e(PUBGROUP_LOG, "modifyBulletin groupId is null.");
			return result;
		}
		String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
		if (groupUrl == null){
			LogApi.e(PUBGROUP_LOG, "modifyBulletin groupUrl is null.");
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "modifyBulletin groupUrl:"+ groupUrl);
		result = SciGroup.modifyGrpBulletin(groupUrl, groupId, bulletin, 0);
		return result;	
	}

	/**
	 * Modify public group permit type
	 * @param permitType : new public group permission type
	 * @return result of the request, 1 if it could not be sent
	 */
	public int modifyPermit(int permitType){
		int result = 1;
		LogApi.i(PUBGROUP_LOG, "modifyPermit : "+ "permitType:"+permitType);
		// Only 0, 1 and 2 are accepted. For example, -1 or 3 returns 1 without calling SciGroup.
		if (permitType < 0 || permitType > 2){
			LogApi.e(PUBGROUP_LOG, "modifyPermit: permitType:" + permitType + " is invalid.");
			return result;
		}
		if (groupId == null){
			LogApi.e(PUBGROUP_LOG, "modifyPermit groupId is null.");
			return result;
		}
		String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
		if (groupUrl == null){
			LogApi.e(PUBGROUP_LOG, "modifyPermit groupUrl is null.");
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "modifyPermit groupUrl:"+ groupUrl);
		result = SciGroup.modifyGrpPermit(groupUrl, groupId, permitType, 0);
		return result;	
	}

	/**
	 * Add public group member
	 * @param name : the name of the new public group member want to add
	 * @param uri : the uri of the new public group member want to add
	 * @param displayName : additional information about the new public group member
	 * @return result of the request, 1 if it could not be sent
	 */
	public int addMember(String name,String uri,String displayName){
		int result = 1;
		LogApi.i(PUBGROUP_LOG, "addMember : "+ "name:"+name+" uri:"+uri+" info:"+displayName);
		// Only uri is required; name and displayName may be null and are passed on unchanged.
		if (uri == null){
			LogApi.e(PUBGROUP_LOG, "addMember uri is null.");
			return result;
		}
		if (groupId == null){
			LogApi.e(PUBGROUP_LOG, "addMember groupId is null.");
			return result;
		}
		String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
		if (groupUrl == null){
			LogApi.e(PUBGROUP_LOG, "addMember groupUrl is null.");
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "addMember groupUrl:"+ groupUrl);
		result = SciGroup.addMember(groupUrl, groupId, uri,name, displayName, 0);
		return result;
	}


	/**
	 * Delete public group member
	 * @param uri : the uri of the group member to delete
	 * @return result of the request, 1 if it could not be sent
	 */
	public int deleteMember(String uri){
		int result = 1;
		LogApi.i(PUBGROUP_LOG, "deleteMember : "+ "uri:"+uri);
		if (uri == null){
			LogApi.e(PUBGROUP_LOG, "deleteMember uri is null.");
			return result;
		}
		if (groupId == null){
			LogApi.e(PUBGROUP_LOG, "deleteMember groupId is null.");
			return result;
		}
		String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
		if (groupUrl == null){
			LogApi.e(PUBGROUP_LOG, "deleteMember groupUrl is null.");
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "deleteMember groupUrl:"+ groupUrl);
		result = SciGroup.deleteMember(groupUrl, groupId, uri, 0);
		return result;
	}

	/**
	 * Transfer the owner of the public group
	 * @param uri : The new owner uri of the public group
	 * @return result of the request, 1 if it could not be sent
	 */
	public int transferOwner(String uri){
		int result = 1;
		LogApi.i(PUBGROUP_LOG, "transferOwner : "+ "uri:"+uri);
		if (uri == null){
			LogApi.e(PUBGROUP_LOG, "transferOwner uri is null.");
			return result;
		}
		if (groupId == null){
			LogApi.e(PUBGROUP_LOG, "transferOwner groupId is null.");
			return result;
		}
		String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
		if (groupUrl == null){
			LogApi.e(PUBGROUP_LOG, "transferOwner groupUrl is null.");
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "transferOwner groupUrl:"+ groupUrl);
		result = SciGroup.transferOwner(groupUrl, groupId, uri, 0);
		return result;
	}

	/**
	 * Join the public group
	 * @param info : additional information clients want to tell server
	 * @return result of the request, 1 if it could not be sent
	 */
	public int join(String info){
		int result = 1;
		LogApi.i(PUBGROUP_LOG, "join : "+ "info:"+info);
		// A null info is only logged, not rejected, so join still goes ahead and passes null on.
		if (info == null){
			LogApi.e(PUBGROUP_LOG, "join : info in null.");
		}
		if (groupId == null){
			LogApi.e(PUBGROUP_LOG, "join groupId is null.");
			return result;
		}
		// Unlike the other requests, join takes the URL from groupId itself instead of
		// PubGroupTable, so groupId must contain '&'.
		if (!groupId.contains("&")){
			LogApi.e(PUBGROUP_LOG, "join groupId is invalid:"+ groupId);
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "join groupId:"+ groupId);
		// groupId has the form "<realGroupUri>&<groupUrl>"
		int index = groupId.indexOf("&");
		// The split happens at the first '&'. For example, "a&b" gives index 1, groupUrl "b" and
		// realGroupId "a". "a&b&c" gives groupUrl "b&c", and "&b" gives an empty realGroupId.
		String groupUrl = groupId.substring(index+1);
		String realGroupId = groupId.substring(0, index);
		LogApi.i(PUBGROUP_LOG, "join groupUrl:"+ groupUrl +" realGroupUri:"+ realGroupId);
		if (groupUrl == null || realGroupId == null){
			LogApi.e(PUBGROUP_LOG, "join groupUrl or realGroupUri is null.");
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "join groupUrl:"+ groupUrl);
		result = SciGroup.join(groupUrl, realGroupId, info, 0);
		return result;
	}

	/**
	 * Exit the public group
	 * @return result of the request, 1 if it could not be sent
	 */
	public int exit(){
		int result = 1;
		LogApi.i(PUBGROUP_LOG, "exit");
		if (groupId == null){
			LogApi.e(PUBGROUP_LOG, "exit groupId is null.");
			return result;
		}
		String groupUrl = PubGroupTable.getInstance().getGroupUrlByGroupUri(groupId);
		if (groupUrl == null){
			LogApi.e(PUBGROUP_LOG, "exit groupUrl is null.");
			return result;
		}
		LogApi.i(PUBGROUP_LOG, "exit groupUrl:"+ groupUrl);
		// Unlike join, exit sends the stored groupId whole, without splitting it.
		result = SciGroup.exit(groupUrl, groupId, 0);
		return result;
	}
	
	protected void setGroupId(String groupUri) {
		this.groupId = groupUri;
	}

	public String getGroupId() {
		return groupId;
	}

	protected void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	protected void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	protected void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	protected void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}

	public String getBulletin() {
		return bulletin;
	}

	protected void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreator() {
		return creator;
	}

	protected void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	protected void setPermitType(int permitType) {
		this.permitType = permitType;
	}

	public int getPermitType() {
		return permitType;
	}

	protected void setMemberList(List<MemberInfo> memberList) {
		this.memberList = memberList;
	}

	public List<MemberInfo> getMemberList() {
		return memberList;
	}

	protected String getGroupUrl(){
		return groupUrl;
	}

	protected void setGroupUrl(String groupUrl){
		this.groupUrl = groupUrl;
	}

	protected String geteTag() {
		return eTag;
	}
	protected void seteTag(String eTag) {
		this.eTag = eTag;
	}
}
