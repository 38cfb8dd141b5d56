package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class defines the basic information of a contact.
 */

public class Contact {
    // Phone Type: Home
    public static final String PHONE_TYPE_HOME = "1";

    // Phone Type: Mobile
    public static final String PHONE_TYPE_MOBILE = "2";

    // Phone Type: Work
    public static final String PHONE_TYPE_WORK = "3";

    // Phone Type: Other
    public static final String PHONE_TYPE_OTHER = "7";

    // Mail Type: Home
    public static final String EMAIL_TYPE_HOME = "1";

    // Mail Type: work
    public static final String EMAIL_TYPE_WORK = "2";

    // Mail Type: other
    public static final String EMAIL_TYPE_OTHER = "3";

    // Mail Type: mobile
    public static final String EMAIL_TYPE_MOBILE = "4";

    /**
     * The contact id, which getPhoto passes to ContactsManager. Setters are protected, so only
     * this package or subclasses fill a Contact.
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

    /**
     * getPhoto looks the image up by id, not by this value.
     */
    private long photoId;

    private String sortkey;

    private int starred;

    private String organise;

    private String organise_title;

    private String remarks;

    /**
     * Null until setPhones is called, so callers of getPhones must allow null. getNote skips null
     * entries.
     */
    private List<Phone> phones = null;

    /**
     * Null until setEmails is called.
     */
    private HashMap<String, String> emails = null;

    /**
     * Gets the contact name.
     * 
     * @return The contact name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the contact name.
     * 
     * @param _displayName The contact name.
     */
    protected void setDisplayName(String _displayName) {
        this.displayName = _displayName;
    }

    /**
     * Gets the contact first name.
     * 
     * @return The contact first name.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Sets the contact first name.
     * 
     * @param _firstName The contact first name.
     */
    protected void setFirstName(String _firstName) {
        this.firstName = _firstName;
    }

    /**
     * Gets the contact middle name.
     * 
     * @return The contact middle name.
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * Sets the contact middle name.
     * 
     * @param _middleName The contact middle name.
     */
    protected void setMiddleName(String _middleName) {
        this.middleName = _middleName;
    }

    /**
     * Gets the contact last name.
     * 
     * @return The contact last name.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Sets the contact last name.
     * 
     * @param _lastName The contact last name.
     */
    protected void setLastName(String _lastName) {
        this.lastName = _lastName;
    }

    /**
     * Gets the contact street.
     * 
     * @return The contact street.
     */
    public String getStreet() {
        return street;
    }

    /**
     * Sets the contact street.
     * 
     * @param _street The contact street.
     */
    protected void setStreet(String _street) {
        this.street = _street;
    }

    /**
     * Gets the contact city.
     * 
     * @return The contact city.
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets the contact city.
     * 
     * @param _city The contact city.
     */
    protected void setCity(String _city) {
        this.city = _city;
    }

    /**
     * Gets the contact state.
     * 
     * @return The contact state.
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the contact state.
     * 
     * @param _state The contact state.
     */
    protected void setState(String _state) {
        this.state = _state;
    }

    /**
     * Gets the contact postcode.
     * 
     * @return The contact postcode.
     */
    public String getPostcode() {
        return postcode;
    }

    /**
     * Sets the contact postcode.
     * 
     * @param _postcode The contact postcode.
     */
    protected void setPostcode(String _postcode) {
        this.postcode = _postcode;
    }

    /**
     * Gets the contact country.
     * 
     * @return The contact country.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Sets the contact country.
     * 
     * @param _country The contact country.
     */
    protected void setCountry(String _country) {
        this.country = _country;
    }

    /**
     * Gets the contact photo Id.
     * 
     * @return The contact photo Id.
     */
    public long getPhotoId() {
        return photoId;
    }

    /**
     * Sets the contact photo Id.
     * 
     * @param _photoId The contact photo Id.
     */
    protected void setPhotoId(long _photoId) {
        this.photoId = _photoId;
    }

    /**
     * Gets the contact sortkey.
     * 
     * @return The contact sortkey.
     */
    public String getSortkey() {
        return sortkey;
    }

    /**
     * Sets the contact sortkey.
     * 
     * @param _sortkey The contact sortkey.
     */
    protected void setSortkey(String _sortkey) {
        this.sortkey = _sortkey;
    }

    /**
     * Gets the contact starred type.
     * 
     * @return The contact starred type.
     */
    public int getStarred() {
        return starred;
    }

    /**
     * Sets the contact starred type.
     * 
     * @param _starred The contact starred type.
     */
    protected void setStarred(int _starred) {
        this.starred = _starred;
    }

    /**
     * Gets the contact organise.
     * 
     * @return The contact organise.
     */
    public String getOrganise() {
        return organise;
    }

    /**
     * Sets the contact organise.
     * 
     * @param _organise The contact organise.
     */
    protected void setOrganise(String _organise) {
        this.organise = _organise;
    }

    /**
     * Gets the contact organise title.
     * 
     * @return The contact organise title.
     */
    public String getOrganise_title() {
        return organise_title;
    }

    /**
     * Sets the organise title.
     * 
     * @param _organiseTitle The contact organise title.
     */
    protected void setOrganise_title(String _organiseTitle) {
        this.organise_title = _organiseTitle;
    }

    /**
     * Gets the contact remarks.
     * 
     * @return The contact remarks.
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * Sets the contact remarks.
     * 
     * @param _remarks The contact remarks.
     */
    protected void setRemarks(String _remarks) {
        this.remarks = _remarks;
    }

    /**
     * Gets the contact Id.
     * 
     * @return The contact Id.
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the contact Id.
     * 
     * @param _id The contact ID.
     */
    protected void setId(long _id) {
        this.id = _id;
    }

    /**
     * Gets the contact information of phones.
     * 
     * @return The contact information of phones.
     */
    public List<Phone> getPhones() {
        return phones;
    }

    /**
     * Sets the information of phones.
     * 
     * @param _phones The contact information of phones.
     */
    protected void setPhones(List<Phone> _phones) {
        // The list is stored as given, so later changes by the caller show through getPhones.
        this.phones = _phones;
    }

    /**
     * Gets the contact information of emails.
     * 
     * @return The contact information of emails.
     */
    public HashMap<String, String> getEmails() {
        return emails;
    }

    /**
     * Sets the information of emails.
     * 
     * @param _emails The contact information of emails.
     */
    protected void setEmails(HashMap<String, String> _emails) {
        // The map is stored as given, so later changes by the caller show through getEmails.
        this.emails = _emails;
    }

    /**
     * Gets the photo of this contact.
     * 
     * @param context Context object.
     * @return The photo of this contact.
     */
    public Bitmap getPhoto(Context context) {
        return ContactsManager.getInstance().getPhoto(id);
    }

    /**
     * Gets the note of this contact.
     * 
     * @return The note of the first phone whose note may be displayed, or an empty string.
     */
    public String getNote() {
        // Needs CapqUtil.createInstance to have run, since getInstance is otherwise null when a
        // phone with a presence is reached. Phones without a presence are skipped.
        if (null != phones) {
            Phone phone = null;
            for (Iterator<Phone> iterator = phones.iterator(); iterator.hasNext();) {
                phone = iterator.next();
                if (null == phone)
                    continue;
                if (null == phone.getPresence())
                    continue;
                // Callable although protected because Contact is in the same package as CapqUtil.
                if (CapqUtil.getInstance().isNoteDisplay(phone.getRCSType(),
                        phone.getPresence().getFriendRelation())) {
                    // Item 0 of the presence of the first phone passing the rule (type 0 or 2 and
                    // friend relation 2) is returned.
                    return phone.getPresence().getItemString(0);
                }
            }
        }
        // An empty string, not null, when no phone qualifies or phones is null, unlike
        // CapqUtil.getNote, which returns null.
        return "";
    }
}
