/*
 * Holds one RCS contact's number, capabilities, status codes and provider row ids, and sends part
 * of that data across process boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * must stay in step: a presence byte for capabilities, then contact, rcsStatus and rcsDwCookie in
 * that order. Every other field keeps its default after unparcelling. isRcsUser and getStatus
 * store no answer of their own; they pass rcsType, rcsStatus and iFriendRelation to the CapqUtil
 * singleton.
 */
package com.huawei.rcs.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * RCS contact information class
 */
public class ContactInfo implements Parcelable {
	
    /**
     * Shares the value 1 with RCS_ACTIVE, so a status of 1 matches both constants.
     */
    public final static int RCSE_CAPABLE = 1;
	
	/**
	 * Contact has RCS capabilities
	 */
	public final static int RCS_CAPABLE = 0;
	
	/**
	 * RCS revoked
	 */
	public final static int RCS_REVOKED = 3;
	
	/**
	 * Blocked contact
	 */	
	public final static int RCS_BLOCKED = 4;
	
	/**
	 * Pending presence out
	 */
	public final static int RCS_PENDING_OUT = 5;
	
	/**
	 * Pending presence in
	 */
	public final static int RCS_PENDING = 6;

	/**
	 * Cancelled contact
	 */
	public final static int RCS_CANCELLED = 7;
	
	/**
	 * ACTIVE contact
	 */
	public final static int RCS_ACTIVE = 1;

	/**
	 * Capabilities
	 */	
	private Capabilities capabilities = null;
	
	/**
	 * Contact number
	 */
	private String contact = null;
	
	private String inter_number = null;
	
	private String sipNumber = null;
	
	/**
	 * Rebuilds instances through the Parcel constructor; newArray only allocates, leaving every
	 * slot null.
	 */
	public final static Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
		public ContactInfo createFromParcel(Parcel source) {
			return new ContactInfo(source);
		}

		@Override
		public ContactInfo[] newArray(int size) {
			return new ContactInfo[size];
		}
	};
	
	/**
	 * Rcs status
	 */
	private int rcsStatus;
	
	/**
	 * Set by setFriendRelation and by both copying constructors, and read by getStatus together
	 * with rcsType and rcsStatus.
	 */
	private int iFriendRelation;
	
	private String note;
	
	/**
	 * DW cookie
	 */
	private long rcsDwCookie = 0L;
	
	/**
	 * Contact type
	 */
	private int contactType;
	
	/**
	 * id, contactId and raw_contactId start at 0, change only through their setters, and are never
	 * written to the parcel.
	 */
	private long id = 0;
	
	private long contactId = 0;
	
	private long raw_contactId = 0;
	
	/**
	 * RCS type
	 */
	private int rcsType;
	
	public ContactInfo() {
		
	}	
	
	/**
	 * Constructor
	 *
	 * @param source Parcel
	 */
	public ContactInfo(Parcel source) {
		// Reads the flag byte that writeToParcel writes. Any positive value means a Capabilities
		// block follows, and it must be read before the contact string, or every later read is
		// shifted.
		if (source.readByte() > 0) {
			capabilities = Capabilities.CREATOR.createFromParcel(source);
		} else {
			capabilities = null;
		}
		contact = source.readString();
		rcsStatus = source.readInt();
		rcsDwCookie = source.readLong();
	}	
	
	/**
	 * Copies only contact, the cookie and the capabilities reference, so both objects share one
	 * Capabilities. It then sets rcsType, iFriendRelation and rcsStatus to 255, and leaves
	 * contactType, the ids and the numbers at their defaults. A null info throws
	 * NullPointerException.
	 */
	public ContactInfo(ContactInfo info) {
		contact = info.getContact();
		rcsDwCookie = info.getRcsDwCookie();
		capabilities = info.capabilities;
		
		rcsType = 255;
		iFriendRelation = 255;
		rcsStatus = 255;
		
		note = null;
	}
	
	/**
	 * Uses the same 255 starting values as the copying constructor; the contact starts with no
	 * capabilities and a cookie of 0.
	 */
	public ContactInfo(String phoneNumber, int type) {
		contact = phoneNumber;
		contactType = type;
		
		rcsType = 255;
		iFriendRelation = 255;
		rcsStatus = 255;
		
		note = null;
	}	
	
	/**
	 * Describe the kinds of special objects contained in this Parcelable's
	 * marshalled representation
	 *
	 * @return integer
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Write parcel object
	 *
	 * @param destination
	 *            Parcel
	 */
	public void writeToParcel(Parcel destination, int flags) {
		// Writes 1 or 0 so the reader knows whether capability data follows. capabilities then
		// writes its own fields with the same flags, which Capabilities.CREATOR must read back in
		// the same order.
		if (capabilities != null) {
			destination.writeByte((byte) 1);
			capabilities.writeToParcel(destination, flags);
		} else {
			destination.writeByte((byte) 0);
		}
		destination.writeString(contact);
		destination.writeInt(rcsStatus);
		destination.writeLong(rcsDwCookie);
	}	
	
	/**
	 * Set capabilities
	 *
	 * @param capabilities
	 *            Capabilities
	 */
	public void setCapabilities(Capabilities capabilities) {
		this.capabilities = capabilities;
	}

	/**
	 * Returns capabilities
	 *
	 * @return Capabilities
	 */
	public Capabilities getCapabilities() {
		return capabilities;
	}

	/**
	 * Set contact
	 *
	 * @param contact
	 *            String
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * Returns contact
	 *
	 * @return String
	 */
	public String getContact() {
		return contact;
	}

	public String getSipNumber(){
		return sipNumber;
	}
	
	public void setSipNumber(String sipNumber){
		this.sipNumber = sipNumber;
	}
	
	public String getInterNumber(){
		return inter_number;
	}
	
	public void setInterNumber(String inter_number){
		this.inter_number = inter_number;
	}
	
	public long getContactId(){
		return contactId;
	}
	
	public void setContactId(long contactId){
		this.contactId = contactId;
	}
	
	public long getId(){
		return id;
	}
	
	public void setId(long id){
		this.id = id;
	}
	
	public long getRawContactId(){
		return raw_contactId;
	}
	
	public void setRawContactId(long raw_contactId){
		this.raw_contactId = raw_contactId;
	}
	
	/**
	 * Set RCS status
	 *
	 * @param status RCS status
	 */
	public void setRcsStatus(int status) {
		rcsStatus = status;
	}
	public int getFriendRelation(){
		return iFriendRelation;
	}
	
	
	public void setFriendRelation(int friendRelation) {
		iFriendRelation = friendRelation;
	}
	
	public void setNote(String note){
		this.note =note;
	}
	
	public String getNote(){
		return note;
	}	
	
	/**
	 * The result depends only on rcsType, so until setRCSType runs it reflects whatever CapqUtil
	 * makes of 255 (or of 0 after the no-argument constructor).
	 */
	public boolean isRcsUser(){
		return CapqUtil.getInstance().isRcsUser(rcsType);
	}
	
	/**
	 * Get RCS status
	 *
	 * @return status RCS status
	 */
	public int getStatus() {
		// The three inputs start at 255 from the numbered constructors and at 0 from the
		// no-argument one. After unparcelling, only rcsStatus carries a real value.
		return CapqUtil.getInstance().getStatus(rcsType, rcsStatus, iFriendRelation);
	}	
	
	/**
	 * Set dw cookie
	 *
	 * @param cookie DW cookie
	 */
	public void setRcsDwCookie(long cookie) {
		rcsDwCookie = cookie;
	}

	/**
	 * Get dw cookie
	 *
	 * @return cookie DW cookie
	 */
	public long getRcsDwCookie() {
		return rcsDwCookie;
	}
	
	/**
	 * Get contact type
	 */
	public int getContactType() {
		return contactType;
	}
	
	/**
	 * Set contact type
	 */
	public void setContactType(int type) {
		contactType = type;
	}
	
	public int getRCSType() {
		return rcsType;
	}
	
	public void setRCSType(int rcsType) {
		this.rcsType = rcsType;
	}
		
	/**
	 * Returns the structure as a string to display
	 *
	 * @return String
	 */
	@Override
	public String toString() {
		// Shows only the parcelled fields, and adds the capabilities line only when capabilities
		// is non-null.
		String info = "- Contact: " + contact + "\n" + "- RCS Status: "+ rcsStatus +"\n" + "- RCS rcsDwCookie: " + rcsDwCookie + "\n";
		if (capabilities != null) {			
			info += "- Capabilities: " + capabilities.toString() + "\n";
		}
		return info;
	}	
}
