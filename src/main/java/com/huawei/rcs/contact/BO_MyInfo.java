/*
 * Plain getters and setters. CapabilityApi fills the text fields and status from the engine's
 * my-info notification, and reads the status back when the engine asks for my stored info.
 */
package com.huawei.rcs.contact;

/**
 * My own presence as last reported by the engine.
 */
public class BO_MyInfo {
	private String nickName;
	private String homepage;
	private String socialNetwork;
	private String selfNote;
	/**
	 * Stays 0 until a notification sets it; that value is the fallback when the stored my-info
	 * table has no row.
	 */
	private int activeStatus;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public int getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(int activeStatus) {
		this.activeStatus = activeStatus;
	}
}
