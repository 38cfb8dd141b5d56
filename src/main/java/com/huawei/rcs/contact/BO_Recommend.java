/*
 * Held in CapabilityApi's recommends map, keyed by only-uri. Capability and presence are attached
 * each time the recommend list is built, and transferToPhone turns a recommend into a BO_Phone so
 * it can appear wherever phones are listed.
 */
package com.huawei.rcs.contact;

/**
 * A peer the network told about who is not in the address book. Ids are negative, shared with
 * strangers through CapabilityApi's strangerId map.
 */
public class BO_Recommend {
	private long id;
	private String onlyUri;
	private String sipNumber;
	private String displayName;
	private boolean readFlag;
	private BO_Capability capability;
	private BO_Pres pres;

	public BO_Recommend(long id, String onlyUri, String sipNumber, String displayName, boolean readFlag) {
		this.id = id;
		this.onlyUri = onlyUri;
		this.sipNumber = sipNumber;
		this.displayName = displayName;
		this.readFlag = readFlag;
	}

	public long getId() {
		return id;
	}

	public String getSipNumber() {
		return sipNumber;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean getReadFlag() {
		return readFlag;
	}

	public BO_Capability getCapability() {
		return capability;
	}

	public BO_Pres getPres() {
		return pres;
	}

	/**
	 * Package-private, so only code in the contact package, such as CapabilityApi, attaches these.
	 */
	void setCapability(BO_Capability capability) {
		this.capability = capability;
	}

	void setPres(BO_Pres pres) {
		this.pres = pres;
	}

	public static BO_Phone transferToPhone(BO_Recommend recommend) {
		// The id doubles as the contact id, the raw contact id is 0, the type is 0 and the sort
		// key is empty, so BO_Phone derives the letters from an empty sort key and the display
		// name.
		return new BO_Phone(recommend.id, recommend.id, 0L, recommend.sipNumber, recommend.displayName, 0, "",
				0L);
	}
}
