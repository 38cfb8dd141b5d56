/*
 * A mutable holder with a plain getter and setter for each scalar field. The emails map and phones
 * list are created empty with the object and handed out by reference, so callers fill them through
 * the returned collections rather than through setters.
 */
package com.huawei.rcs.contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Details of one address-book contact: name parts, postal address, organisation, note, emails by
 * type and its phone numbers.
 */
public class BO_Contact {
	/**
	 * 0 until setId is called.
	 */
	private long id;
	private String displayName;
	private String firstName;
	private String middleName;
	private String lastName;
	private String street;
	private String city;
	private String state;
	private String postcode;
	private String country;
	private String organise;
	private String organiseTitle;
	private String remarks;
	private String sortkey;
	/**
	 * Kept as an int, not a boolean; whatever value is set is passed straight through.
	 */
	private int starred;
	/**
	 * A path string, not the image itself.
	 */
	private String photoPath;
	/**
	 * A second address of the same type replaces the first, because a HashMap keeps one value per
	 * key.
	 */
	private HashMap<String, String> emails = new HashMap<String, String>();
	/**
	 * Never null; with no setter, this one list object lives as long as the contact does.
	 */
	private List<ContactInfo> phones = new ArrayList<ContactInfo>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getOrganise() {
		return organise;
	}

	public void setOrganise(String organise) {
		this.organise = organise;
	}

	public String getOrganiseTitle() {
		return organiseTitle;
	}

	public void setOrganiseTitle(String organiseTitle) {
		this.organiseTitle = organiseTitle;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getSortkey() {
		return sortkey;
	}

	public void setSortkey(String sortkey) {
		this.sortkey = sortkey;
	}

	public int getStarred() {
		return starred;
	}

	public void setStarred(int starred) {
		this.starred = starred;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	/**
	 * Returns the live map, so a change made by one caller is seen by every other holder of this
	 * contact.
	 */
	public HashMap<String, String> getEmails() {
		return emails;
	}

	/**
	 * Also live, like getEmails.
	 */
	public List<ContactInfo> getPhones() {
		return phones;
	}
}
