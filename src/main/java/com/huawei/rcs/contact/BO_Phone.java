/*
 * Built once from a phone row. The constructor turns a null name or sort key into empty strings
 * and derives both letter forms. Capability and presence are attached later by CapabilityApi, and
 * the RCS and status checks hand whatever is attached to CapqUtil.
 */
package com.huawei.rcs.contact;

/**
 * One phone row of the address book (or a stranger's number), with the capability, presence and
 * search hit last attached to it. Initials and spelling come from the sort key.
 */
public class BO_Phone {
	private long id;
	private long contactId;
	private long rawContactId;
	private String number;
	private String displayname;
	private int type;
	private String sortkey;
	private long photoId;
	private String shortLetter;
	private String fullLetter;
	/**
	 * True by default; only setHasPhoneNum changes it.
	 */
	private boolean hasPhoneNum = true;
	private BO_Capability capability;
	private BO_Pres pres;
	private SearchMatchInfo searchMatchInfo;

	public BO_Phone(long id, long contactId, long rawContactId, String number, String name, int type,
			String sortKey, long photoId) {
		this.id = id;
		this.contactId = contactId;
		this.rawContactId = rawContactId;
		this.number = number;
		// Nulls become empty strings before the letter parsing below, which receives the
		// normalized values.
		this.displayname = name == null ? "" : name;
		this.type = type;
		this.sortkey = sortKey == null ? "" : sortKey;
		this.photoId = photoId;
		// The letters are derived only here; a later setDisplayname does not recompute them, so
		// they keep following the name given at construction.
		this.shortLetter = SortkeyUtils.parseShortLetter(this.sortkey, this.displayname);
		this.fullLetter = SortkeyUtils.parseFullLetter(this.sortkey, this.displayname);
	}

	public long getId() {
		return id;
	}

	/**
	 * Strangers and recommends are built with id and contact id equal and negative, so this can be
	 * below zero.
	 */
	public long getContact_id() {
		return contactId;
	}

	public String getNumber() {
		return number;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public int getType() {
		return type;
	}

	public String getSortkey() {
		return sortkey;
	}

	public long getPhotoId() {
		return photoId;
	}

	public String getShortLetter() {
		return shortLetter;
	}

	public String getFullLetter() {
		return fullLetter;
	}

	public boolean getHasPhoneNum() {
		return hasPhoneNum;
	}

	public void setHasPhoneNum(boolean hasPhoneNum) {
		this.hasPhoneNum = hasPhoneNum;
	}

	public BO_Capability getCapability() {
		return capability;
	}

	public void setCapability(BO_Capability capability) {
		this.capability = capability;
	}

	public BO_Pres getPres() {
		return pres;
	}

	public void setPres(BO_Pres pres) {
		this.pres = pres;
	}

	public SearchMatchInfo getSearchMatchInfo() {
		return searchMatchInfo;
	}

	public void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
		this.searchMatchInfo = searchMatchInfo;
	}

	/**
	 * Drops the last search hit so that a new search does not start with a stale match.
	 */
	public void clearSearchMatchInfo() {
		searchMatchInfo = null;
	}

	public boolean isRcsUser() {
		// The capability may still be null here; CapqUtil receives it as is.
		return CapqUtil.getInstance().isRcsUser(capability);
	}

	public int getStatus() {
		return CapqUtil.getInstance().getStatus(capability, pres);
	}
}
