/*
 * A mutable holder for one number's friend relation, device type, group and profile texts. It is
 * built from the cached presence by PresAllInfo.transferToPres for the recommend and
 * who-can-see-me lists that CapabilityApi returns.
 */
package com.huawei.rcs.contact;

/**
 * Presence of one number as the contact lists use it.
 */
public class BO_Pres {
	/**
	 * Relation code copied from the presence entry; CapabilityApi treats the value 2 as a friend
	 * who can see my presence.
	 */
	private int friendRelation;
	private int deviceType;
	private String grpName;
	private String nickName;
	/**
	 * Stored in the noteName column, which CapabilityApi fills from the engine's local nickname
	 * field; nickName is a separate value.
	 */
	private String noteName;
	private String homepage;
	private String socialNetwork;
	private String selfNote;

	public int getFriendRelation() {
		return friendRelation;
	}

	public void setFriendRelation(int friendRelation) {
		this.friendRelation = friendRelation;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setGrpName(String grpName) {
		this.grpName = grpName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getHomepage() {
		return homepage;
	}

	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}

	public String getSocialNetwork() {
		return socialNetwork;
	}

	public void setSocialNetwork(String socialNetwork) {
		this.socialNetwork = socialNetwork;
	}

	public String getSelfNote() {
		return selfNote;
	}

	public void setSelfNote(String selfNote) {
		this.selfNote = selfNote;
	}
}
