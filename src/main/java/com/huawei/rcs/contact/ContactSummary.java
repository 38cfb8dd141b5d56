/*
 * Holds one contact's summary. Code in the same package fills it through protected setters, and
 * anyone can read it through the public getters. The highlight range comes from an optional
 * SearchMatchInfo.
 */
package com.huawei.rcs.contact;

import java.util.HashMap;

/**
 * One entry of a public contact list: identity, photo, sort key, RCS state and the highlight
 * range of a search.
 */
public class ContactSummary {
	private long contactId;
	/**
	 * Stays -1 until setPhotoId is called.
	 */
	private long photoId = -1L;
	private String displayName;
	private String sortkey;
	private boolean isRcsUser;
	private String note;
	/**
	 * Stays 255 until setStatus is called.
	 */
	private int status = 255;
	/**
	 * Starts as an empty map, but setDomains can replace it with any map, including null.
	 * getDomains hands out this same map, so edits made by a caller change this object.
	 */
	private HashMap<String, String> domains = new HashMap<String, String>();
	private SearchMatchInfo mSearchInfo;

	public long getContactId() {
		return contactId;
	}

	protected void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public long getPhotoId() {
		return photoId;
	}

	protected void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public String getDisplayName() {
		return displayName;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSortkey() {
		return sortkey;
	}

	protected void setSortkey(String sortkey) {
		this.sortkey = sortkey;
	}

	public boolean isRcsUser() {
		return isRcsUser;
	}

	protected void setRcsUser(boolean isRcsUser) {
		this.isRcsUser = isRcsUser;
	}

	public String getNote() {
		return note;
	}

	protected void setNote(String note) {
		this.note = note;
	}

	public int getStatus() {
		return status;
	}

	protected void setStatus(int status) {
		this.status = status;
	}

	public HashMap<String, String> getDomains() {
		return domains;
	}

	protected void setDomains(HashMap<String, String> domains) {
		this.domains = domains;
	}

	protected void setSearchMatchInfo(SearchMatchInfo searchInfo) {
		mSearchInfo = searchInfo;
	}

	/**
	 * Both range getters return 0 when no match info is set, so the empty range [0, 0) means there
	 * is nothing to highlight.
	 */
	public int getSearchMatchBegin() {
		return mSearchInfo == null ? 0 : mSearchInfo.getBegin();
	}

	public int getSearchMatchEnd() {
		return mSearchInfo == null ? 0 : mSearchInfo.getEnd();
	}
}
