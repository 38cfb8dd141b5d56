/*
 * Created in this package with its id, uri, name and read flag. Capability and presence are
 * attached later through setters, which convert BO_Capability and BO_Pres objects with
 * TransferUtil. Both getters return null until the matching setter has run.
 */
package com.huawei.rcs.contact;

/**
 * A number the network recommends as a contact: a peer that is not in the address book.
 */
public class Recommend {
	private long id;
	private String uri;
	private String displayName;
	private boolean readFlag;
	private Capability capability;
	private Presence presence;

	protected Recommend(long id, String uri, String displayName, boolean readFlag) {
		this.id = id;
		this.uri = uri;
		this.displayName = displayName;
		this.readFlag = readFlag;
	}

	public long getId() {
		return id;
	}

	public String getUri() {
		return uri;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean getReadFlag() {
		return readFlag;
	}

	public Capability getCapability() {
		return capability;
	}

	public Presence getPresence() {
		return presence;
	}

	protected void setCapability(BO_Capability capability) {
		this.capability = TransferUtil.transfer2Capability(capability);
	}

	/**
	 * The conversion also receives this recommend's uri, taken from the constructor.
	 */
	protected void setPresence(BO_Pres pres) {
		this.presence = TransferUtil.transfer2Presence(pres, uri);
	}
}
