/*
 * Keeps an in-memory index of the device's phone-number rows from the Android contacts provider.
 * It uses that index, together with RCS capability and presence data from CapabilityApi and buddy
 * info from CapqUtil, to serve contact lists, details, searches and photos. createInstance builds
 * the single instance: the constructor loads every Phone row through initPhones and then registers
 * PhoneObserver, whose non-self change notifications run phonesChange to bring the index in line
 * with the provider. Photo lookups go through caches keyed by contact id, where positive ids are
 * address-book contacts and other ids are strangers. Photo writes to the provider are queued and
 * flushed by a one-shot timer. Favorites are kept in FavoriteDbManager and seeded once from
 * starred contacts.
 */
package com.huawei.rcs.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.util.LruCache;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactsManager {

    static final String LOG_TAG = "HWRCSSDK";

    private static final String TAG = "Contact_ContactsManager";

    /**
     * Prefix that TAG starts with.
     */
    static final String TAG_Head = "Contact_";

    /**
     * Value of Contacts.HAS_PHONE_NUMBER that marks a contact with at least one number. For any
     * other value, the list builders skip the CapqUtil buddy lookup and use getInvalidBuddyInfo
     * instead.
     */
    private static final int HAS_PHONE_NUMBER = 1;

    /**
     * Target bounds passed to calculateInSampleSize when a photo is decoded from a stream or file,
     * so large images are subsampled toward this size before rounding.
     */
    private static final int MAX_CONTACT_IMAGE_WIDTH = 90;

    private static final int MAX_CONTACT_IMAGE_HEIGHT = 90;

    /**
     * Key in the "setting_config" preferences. A missing key reads as true, so the first
     * getAllFavoriteContactList call seeds the favorites table from starred contacts and then
     * stores false.
     */
    private static final String IS_NEED_INIT_FAVORITES = "IS_NEED_INIT_FAVORITES";

    /**
     * contactType selectors for getContactList and updateOtherContactList. CONTACT applies no
     * filter, RCS keeps buddies reported as RCS users, and ONLINE also requires status 0.
     */
    public static final String CONTACT = "1";

    public static final String RCS = "2";

    public static final String ONLINE = "3";

    public static final String ACCOUNT_MANAGER_TYPE = "com.huawei.rcs";

    /**
     * Column aliases read by getContactDetails from Email and StructuredPostal data rows; STATE
     * reads the REGION column.
     */
    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.DATA;

    private static final String EMAILTYPE = ContactsContract.CommonDataKinds.Email.TYPE;

    private static final String COUNTRY = ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY;

    private static final String CITY = ContactsContract.CommonDataKinds.StructuredPostal.CITY;

    private static final String STREET = ContactsContract.CommonDataKinds.StructuredPostal.STREET;

    private static final String STATE = ContactsContract.CommonDataKinds.StructuredPostal.REGION;

    private static final String POSTCODE = ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE;

    /**
     * Return codes of updateContactPhoto; getStrangerPhoto treats anything other than ZOK as
     * failure.
     */
    public static final int ZOK = 0;

    public static final int ZFAILED = 1;

    /**
     * Corner radius handed to getRoundedCornerBitmap for every photo this class rounds before
     * caching or returning it.
     */
    private static final float PHOTO_ROUND_CORNER_VALUE = 9;

    /**
     * Only the initial capacity of the two weak photo caches, not a bound on how many entries they
     * hold.
     */
    private static final int IMAGE_CAHCE_AMOUNT = 50;

    /**
     * Set once by createInstance and stays null until then.
     */
    private static ContactsManager instance = null;

    /**
     * Decoded, rounded photos of positive contact ids. It is wrapped with synchronizedMap because
     * the flush task in writeContactPhoto writes it from its timer thread. A contact with no photo
     * stream is stored with a null value, and a later lookup treats that value as a miss and
     * queries the provider again.
     */
    private Map<Long, Bitmap> contactPhotoCache = Collections.synchronizedMap(new WeakHashMap<Long, Bitmap>(IMAGE_CAHCE_AMOUNT));

    /**
     * Photos for stranger ids (zero or negative), filled only by updateContactPhoto and read by
     * getStrangerPhoto; unlike contactPhotoCache it is not wrapped for synchronization.
     */
    private WeakHashMap<Long, Bitmap> strangerPhotoCache = new WeakHashMap<Long, Bitmap>(IMAGE_CAHCE_AMOUNT);

    /**
     * Photos saved by updateContactPhoto whose provider write may still be queued. Both
     * getContactPhoto variants check it after contactPhotoCache, so a freshly set photo is served
     * before the provider has it. After each batch attempt the flush task moves these entries into
     * contactPhotoCache and clears this map.
     */
    ConcurrentHashMap<Long, Bitmap> waitWriteContactPhotoCache = new ConcurrentHashMap<Long, Bitmap>();

    /**
     * Maps the getOnlyUri form of a formatted number to the Phone row _IDs with that number, in
     * the order they were indexed. Two contacts storing the same number share one key that lists
     * both row ids. phonesChange removes a key once its list is empty.
     */
    private ConcurrentHashMap<String, ArrayList<Long>> uriHash = new ConcurrentHashMap<String, ArrayList<Long>>();

    /**
     * Maps a contact id to its Phone row _IDs with non-blank numbers, kept in ascending order.
     */
    private ConcurrentHashMap<Long, ArrayList<Long>> contactIdHash = new ConcurrentHashMap<Long, ArrayList<Long>>();

    /**
     * Every Phone row by its _ID, including rows with blank numbers. It holds the same BO_Phone
     * objects as phonesList.
     */
    private ConcurrentHashMap<Long, BO_Phone> phonesHash = new ConcurrentHashMap<Long, BO_Phone>();

    /**
     * Phone rows in SORT_KEY_PRIMARY order. phonesChange removes and re-appends each row it reads,
     * in cursor order, so after a full pass the order again follows the sort key.
     */
    private List<BO_Phone> phonesList = new ArrayList<BO_Phone>();

    /**
     * Context passed to createInstance; used for every provider query, SharedPreferences access
     * and openFileInput.
     */
    Context ctx;

    /**
     * Formatted numbers collected by phonesChange whose uri had no indexed row or no capability
     * entry when the number appeared. An entry is removed when the last row with that uri is
     * deleted.
     */
    List<String> modifiedList = new ArrayList<String>();

    /**
     * Order matters here. FavoriteDbManager is initialised before any favorites call, and
     * initPhones fills the indexes before the observer is registered, so the first change
     * notification is compared against a complete snapshot.
     */
    private ContactsManager(Context ctx) {
        this.ctx = ctx;
        FavoriteDbManager.init(ctx);
        initPhones();
        ctx.getContentResolver().registerContentObserver(Phone.CONTENT_URI, false, PhoneObserver);
    }

    /**
     * Re-attaches PhoneObserver to Phone.CONTENT_URI, without descendants. While it is detached,
     * provider edits never reach phonesChange and the indexes go stale.
     */
    public void registerPhoneObserver() {
        ctx.getContentResolver().registerContentObserver(Phone.CONTENT_URI, false, PhoneObserver);
    }

    public void unregisterPhoneObserver() {
        ctx.getContentResolver().unregisterContentObserver(PhoneObserver);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new ContactsManager(context);
        }
    }

    /**
     * Not synchronized; returns null until createInstance has run.
     */
    public static ContactsManager getInstance() {
        return instance;
    }

    /**
     * Rebuilds all phone indexes from scratch out of one Phone query. It also clears
     * contactPhotoCache, so contact photos are decoded again on their next request;
     * strangerPhotoCache is left alone.
     */
    private void initPhones() {
        BO_Phone boPhone;
        String strNumber;
        String pcOnlyUri;
        phonesList.clear();
        phonesHash.clear();
        uriHash.clear();
        contactIdHash.clear();
        contactPhotoCache.clear();
        // Sorted ascending by SORT_KEY_PRIMARY, so phonesList takes that order.
        Cursor cur = ctx.getContentResolver().query(Phone.CONTENT_URI, new String[] {
                Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE,
                Phone.RAW_CONTACT_ID, Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY
        }, null, null, Phone.SORT_KEY_PRIMARY + " asc");
        try {
            if ((null != cur) && cur.moveToFirst()) {
                int idxId = cur.getColumnIndex(Phone._ID);
                int idxContactId = cur.getColumnIndex(Phone.CONTACT_ID);
                int idxRawContactId = cur.getColumnIndex(Phone.RAW_CONTACT_ID);
                int idxPhoneNumber = cur.getColumnIndex(Phone.NUMBER);
                int idxName = cur.getColumnIndex(Phone.DISPLAY_NAME);
                int idxType = cur.getColumnIndex(Phone.TYPE);
                int index_Sort_key = cur.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                int idxPhotoId = cur.getColumnIndex(Phone.PHOTO_ID);
                do {
                    boPhone = null;
                    long id = cur.getLong(idxId);
                    long contactId = cur.getLong(idxContactId);
                    long rawContactId = cur.getLong(idxRawContactId);
                    strNumber = cur.getString(idxPhoneNumber);
                    // Numbers are normalised with phoneNumFomat before they are stored, so
                    // BO_Phone numbers and uriHash keys both use the formatted form.
                    strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                    String name = cur.getString(idxName);
                    int type = cur.getInt(idxType);
                    String sortKey = cur.getString(index_Sort_key);
                    long photoId = cur.getLong(idxPhotoId);

                    boPhone = new BO_Phone(id, contactId, rawContactId, strNumber, name, type,
                            sortKey, photoId);
                    phonesList.add(boPhone);
                    phonesHash.put(id, boPhone);
                    // A row with a null or whitespace-only number still goes into phonesList and
                    // phonesHash, but gets no uriHash or contactIdHash entry.
                    if ((strNumber != null) && !strNumber.trim().equals("")) {
                        pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                        ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
                        if (uriArray == null) {
                            uriArray = new ArrayList<Long>();
                        }
                        uriArray.add(id);
                        uriHash.put(pcOnlyUri, uriArray);

                        ArrayList<Long> contactIdArray = contactIdHash.get(contactId);
                        if (contactIdArray == null) {
                            contactIdArray = new ArrayList<Long>();
                        }
                        contactIdArray.add(id);
                        // Rows arrive in sort-key order, not id order. For example, ids 12 then 7
                        // for one contact are stored as [7, 12].
                        if (contactIdArray.size() > 1) {
                            Collections.sort(contactIdArray);
                        }
                        contactIdHash.put(contactId, contactIdArray);
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Compares a fresh Phone query with phonesHash and updates the indexes incrementally. Each row
     * read replaces its cached BO_Phone and is marked in flagsHash. If its number is new or
     * changed, the row moves between uriHash keys, gets a sorted slot in contactIdHash, loses its
     * contact's photo cache entry and swaps recommend entries in CapabilityApi. A second pass then
     * removes every cached row that was not marked and undoes its index entries.
     */
    final void phonesChange() {
        BO_Phone boPhone;
        String strNumber, pcOldNumber, pcOnlyUri, pcOldOnlyUri;
        ArrayList<Long> uriArray;
        ArrayList<Long> contactIdArray;
        int size;
        int i;
        // Used as a set of the _IDs seen in this query; the cleanup pass treats any id missing
        // from it as deleted.
        HashMap<Long, Long> flagsHash = new HashMap<Long, Long>();
        // If CapabilityApi returns null, the index work still runs but capability checks and
        // recommend updates are skipped.
        CapabilityApi mCapabilityApi = CapabilityApi.getInstance(ctx);
        Cursor cur = ctx.getContentResolver().query(Phone.CONTENT_URI, new String[] {
                Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE,
                Phone.RAW_CONTACT_ID, Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY
        }, null, null, Phone.SORT_KEY_PRIMARY + " asc");
        try {
            if ((null != cur) && cur.moveToFirst()) {
                int idxId = cur.getColumnIndex(Phone._ID);
                int idxContactId = cur.getColumnIndex(Phone.CONTACT_ID);
                int idxRawContactId = cur.getColumnIndex(Phone.RAW_CONTACT_ID);
                int idxPhoneNumber = cur.getColumnIndex(Phone.NUMBER);
                int idxName = cur.getColumnIndex(Phone.DISPLAY_NAME);
                int idxType = cur.getColumnIndex(Phone.TYPE);
                int index_Sort_key = cur.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                int idxPhotoId = cur.getColumnIndex(Phone.PHOTO_ID);
                do {
                    boPhone = null;
                    long id = cur.getLong(idxId);
                    long contactId = cur.getLong(idxContactId);
                    long rawContactId = cur.getLong(idxRawContactId);
                    strNumber = cur.getString(idxPhoneNumber);
                    strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                    String name = cur.getString(idxName);
                    int type = cur.getInt(idxType);
                    String sortKey = cur.getString(index_Sort_key);
                    long photoId = cur.getLong(idxPhotoId);
                    // For an existing row the old number is kept for the diff. Removing the old
                    // object here and appending the new one below leaves one copy per row in
                    // phonesList.
                    boPhone = phonesHash.get(id);
                    pcOldNumber = null;
                    if (boPhone != null) {
                        pcOldNumber = boPhone.getNumber();
                        phonesList.remove(boPhone);
                    }

                    boPhone = new BO_Phone(id, contactId, rawContactId, strNumber, name, type,
                            sortKey, photoId);
                    phonesList.add(boPhone);
                    phonesHash.put(id, boPhone);
                    flagsHash.put(id, id);
                    // Index work runs only for a new row (no old number) or a number that differs
                    // by equals; a null on either side also counts as a change. For an unchanged
                    // number the fresh BO_Phone still replaces the old one, so a new name, type or
                    // sort key is picked up.
                    if ((pcOldNumber == null) || (strNumber == null)
                            || !pcOldNumber.equals(strNumber)) {
                        // Drops the cached photo for this contact id, so the next getPhoto call
                        // decodes it again.
                        releaseSpecialImageCache(contactId);
                        pcOnlyUri = null;
                        if ((strNumber != null) && !strNumber.trim().equals("")) {
                            pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                            // The uriHash check runs before this row's id is added below, so it
                            // asks whether any other row already had this uri.
                            if (mCapabilityApi != null) {
                                if ((uriHash.get(pcOnlyUri) == null)
                                        || (mCapabilityApi.getCapabilities().get(pcOnlyUri) == null)) {
                                    modifiedList.add(strNumber);
                                }
                            }
                            uriArray = uriHash.get(pcOnlyUri);
                            if (uriArray == null) {
                                uriArray = new ArrayList<Long>();
                            }
                            uriArray.add(id);
                            uriHash.put(pcOnlyUri, uriArray);
                        }
                        pcOldOnlyUri = null;
                        // Takes this row's id out of the old number's uri list and drops the key
                        // when the list becomes empty, so lookups by the old number stop finding
                        // this row.
                        if ((pcOldNumber != null) && !pcOldNumber.trim().equals("")) {
                            pcOldOnlyUri = SysApi.PhoneUtils.getOnlyUri(pcOldNumber);
                            uriArray = uriHash.get(pcOldOnlyUri);
                            if (uriArray != null) {
                                size = uriArray.size();
                                for (i = 0; i < size; i++) {
                                    if (uriArray.get(i).longValue() == id) {
                                        uriArray.remove(i);
                                        break;
                                    }
                                }
                                if (uriArray.size() == 0) {
                                    uriHash.remove(pcOldOnlyUri);
                                }
                            }
                        }

                        // pcOnlyUri or pcOldOnlyUri is null here when the matching number was
                        // blank, and it is passed on as null.
                        if (mCapabilityApi != null) {
                            mCapabilityApi.rmvRecommend(pcOnlyUri);
                            mCapabilityApi.addRecommend(pcOldOnlyUri);
                        }

                        // Any existing copy of this id is removed before it is appended, so a
                        // changed row appears only once in its contact's list, and the list is
                        // then sorted again.
                        contactIdArray = contactIdHash.get(contactId);
                        if (contactIdArray != null) {
                            size = contactIdArray.size();
                            for (i = 0; i < size; i++) {
                                if (contactIdArray.get(i).longValue() == id) {
                                    contactIdArray.remove(i);
                                    break;
                                }
                            }
                        }
                        if (contactIdArray == null) {
                            contactIdArray = new ArrayList<Long>();
                        }
                        contactIdArray.add(id);
                        if (contactIdArray.size() > 1) {
                            Collections.sort(contactIdArray);
                        }
                        contactIdHash.put(contactId, contactIdArray);
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        
        // Cleanup pass. Iterating a ConcurrentHashMap while removing from it is allowed, because
        // its iterator is weakly consistent and does not throw ConcurrentModificationException.
        for (Map.Entry<Long, BO_Phone> e : phonesHash.entrySet()) {
            long id = e.getKey();
            Long flag = flagsHash.get(id);
            if (flag == null) {
                BO_Phone boPhone1 = e.getValue();
                if (boPhone1 == null) {
                    LogApi.d(TAG, "phonesChange boPhone is null");
                    continue;
                }
                long contactId = boPhone1.getContact_id();
                strNumber = boPhone1.getNumber();
                phonesList.remove(boPhone1);
                phonesHash.remove(id);
                releaseSpecialImageCache(contactId);
                if ((strNumber != null) && !strNumber.trim().equals("")) {
                    pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
                    uriArray = uriHash.get(pcOnlyUri);
                    if (uriArray != null) {
                        size = uriArray.size();
                        for (i = 0; i < size; i++) {
                            if (uriArray.get(i).longValue() == id) {
                                uriArray.remove(i);
                                break;
                            }
                        }
                        // Once no row carries this uri, the key and the number's modifiedList
                        // entry are both removed.
                        if (uriArray.size() == 0) {
                            uriHash.remove(pcOnlyUri);
                            modifiedList.remove(strNumber);
                        }
                    }

                    if (mCapabilityApi != null) {
                        mCapabilityApi.addRecommend(pcOnlyUri);
                    }
                }

                // The contact key is dropped when its last row goes, so contactIdHash never keeps
                // an empty list.
                contactIdArray = contactIdHash.get(contactId);
                if (contactIdArray != null) {
                    size = contactIdArray.size();
                    for (i = 0; i < size; i++) {
                        if (contactIdArray.get(i).longValue() == id) {
                            contactIdArray.remove(i);
                            break;
                        }
                    }
                    if (contactIdArray.size() == 0) {
                        contactIdHash.remove(contactId);
                    }
                }
            }

        }
        flagsHash.clear();
    }

    /**
     * These getters hand out the live maps, not copies, so callers see later updates from
     * phonesChange and any change they make alters the index.
     */
    public ConcurrentHashMap<Long, BO_Phone> getPhonesHash() {
        return phonesHash;
    }

    public ConcurrentHashMap<String, ArrayList<Long>> getUriHash() {
        return uriHash;
    }

    public ConcurrentHashMap<Long, ArrayList<Long>> getContactIdHash() {
        return contactIdHash;
    }

    public void clearStrangerPhotoCache() {
        strangerPhotoCache.clear();
    }

    /**
     * A new list is returned, but it holds the same BO_Phone objects that the index uses.
     */
    public List<BO_Phone> getAllPhones() {
        return new ArrayList<BO_Phone>(phonesList);
    }

    /**
     * Returns cached BO_Phone objects for numbers that have a non-blank uri and a capability entry
     * whose RCS type is neither 3 nor 255. Capability and presence are set on the shared objects
     * themselves, so the cached entries change as well. The loop holds the phonesList monitor
     * while it iterates.
     */
    public List<BO_Phone> getAllRCSPhones() {
        List<BO_Phone> allRCSPhones = new ArrayList<BO_Phone>();
        String pcOnlyUri;
        BO_Capability boCapability;
        BO_Pres boPres;
        synchronized (phonesList) {
            for (BO_Phone boPhone : phonesList) {
                boPhone.clearSearchMatchInfo();

                String number = boPhone.getNumber();
                pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
                if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
                    continue;
                }

                // RCS types 3 and 255 are not counted as RCS users
                boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
                if (boCapability == null || boCapability.getRCSType() == 3
                        || boCapability.getRCSType() == 255) {
                    LogApi.d(TAG,
                            "getAllRCSPhones boCapability(" + number + ") is null or is not rcs user, pcOnlyUri = "
                                    + pcOnlyUri);
                    continue;
                }

                // Presence is fetched by the same uri and may be absent; whatever transferToPres
                // yields is attached as is.
                boPres = PresAllInfo.transferToPres(CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri));

                boPhone.setCapability(boCapability);
                boPhone.setPres(boPres);
                allRCSPhones.add(boPhone);
            }
        }
        return allRCSPhones;
    }

    /**
     * Builds one summary per aggregate contact, sorted by sort key. A null or empty name or sort
     * key becomes "". Buddy fields come from CapqUtil only when the contact has a phone number;
     * otherwise they come from the invalid buddy placeholder.
     */
    public List<_ContactSummary> getAllContactList() {
        List<_ContactSummary> contactSummaryList = new ArrayList<_ContactSummary>();
        Cursor cur = ctx.getContentResolver().query(Contacts.CONTENT_URI, new String[] {
                Contacts._ID, Contacts.PHOTO_ID, Contacts.HAS_PHONE_NUMBER, Contacts.DISPLAY_NAME,
                Contacts.SORT_KEY_PRIMARY
        }, null, null, Contacts.SORT_KEY_PRIMARY + " asc");
        try {
            if ((null != cur) && cur.moveToFirst()) {
                int photoIdIndex = cur.getColumnIndex(Contacts.PHOTO_ID);
                int contactIdIndex = cur.getColumnIndex(Contacts._ID);
                int sortkeyIndex = cur.getColumnIndex(Contacts.SORT_KEY_PRIMARY);
                int displayNameIndex = cur.getColumnIndex(Contacts.DISPLAY_NAME);
                int anIndex = cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
                do {
                    _ContactSummary con = new _ContactSummary();
                    Long conid = cur.getLong(contactIdIndex);
                    con.setContactId(conid);
                    con.setPhotoId(cur.getLong(photoIdIndex));
                    String name = cur.getString(displayNameIndex);
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    con.setDisplayName(name);
                    String spello = cur.getString(sortkeyIndex);
                    if (TextUtils.isEmpty(spello)) {
                        spello = "";
                    }
                    con.setSortkey(spello);

                    CapqUtil.BuddyInfo mBuddyInfo;
                    int i = cur.getInt(anIndex);
                    boolean b = (i == HAS_PHONE_NUMBER) ? true : false;
                    if (b) {
                        mBuddyInfo = CapqUtil.getInstance().getBuddyInfo(conid);
                    } else {
                        mBuddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                    }
                    con.setRcsUser(mBuddyInfo.isRcsUser());
                    con.setStatus(mBuddyInfo.getStatus());
                    con.setNote(mBuddyInfo.getNote());
                    con.setDomains(mBuddyInfo.getDomains());
                    contactSummaryList.add(con);
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return contactSummaryList;
    }

    /**
     * Refreshes RCS fields in place for those summaries whose contact owns one of the given
     * numbers. Each number is mapped to its uri, then to its phone row ids through uriHash, then
     * to contact ids, and each contact's BuddyInfo is fetched once into contactsHash. For example,
     * if a number's uri lists rows 5 and 9 and both belong to contact 3, only the summary with id
     * 3 changes. Null or empty inputs return without any change.
     */
    public void updateContactList(List<_ContactSummary> contactSummaryList, LruCache<Long, Bitmap> listener,
            List<String> phoneNumberList) {
        if ((contactSummaryList == null) || contactSummaryList.isEmpty() || (phoneNumberList == null)
                || phoneNumberList.isEmpty()) {
            return;
        }
        Long contactId;
        HashMap<Long, CapqUtil.BuddyInfo> contactsHash = new HashMap<Long, CapqUtil.BuddyInfo>();
        for (String number : phoneNumberList) {
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
            // A number with no indexed row is logged and skipped.
            if (uriArray == null) {
                LogApi.d(TAG, "HRCS , updateContactList uriArray is null, number = " + number);
                continue;
            }

            int size1 = uriArray.size();
            for (int i = 0; i < size1; i++) {
                long phoneId = uriArray.get(i);
                BO_Phone boPhone = phonesHash.get(phoneId);
                if (boPhone != null) {
                    contactId = boPhone.getContact_id();
                    CapqUtil.BuddyInfo capqBuddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    contactsHash.put(contactId, capqBuddyInfo);
                }
            }
        }
        for (_ContactSummary con : contactSummaryList) {
            contactId = con.getContactId();
            CapqUtil.BuddyInfo capqBuddyInfo = contactsHash.get(contactId);
            if (capqBuddyInfo != null) {
                // When a cache is given, a photo that is found is put into it. Otherwise get is
                // called, which only returns what is there unless the cache's create method builds
                // an entry.
                if (listener != null) {
                    Bitmap bitmap = getContactPhoto(con);
                    if (bitmap != null) {
                        listener.put(contactId, bitmap);
                    } else {
                        listener.get(contactId);
                    }
                }
                con.setRcsUser(capqBuddyInfo.isRcsUser());
                con.setStatus(capqBuddyInfo.getStatus());
                con.setNote(capqBuddyInfo.getNote());
                con.setDomains(capqBuddyInfo.getDomains());
            }
        }
        contactsHash.clear();
    }

    /**
     * @return ArrayList<_ContactSummary>
     */
    public List<_ContactSummary> getAllRCSContactList() {
        // Applies the RCS filter, which keeps only contacts whose buddy info reports an RCS user.
        return getContactList(RCS);
    }

    /**
     * update the rcsContactList for new return
     * 
     * @param rcsContactList
     * @param listener
     * @param phoneNumberList
     */
    public void updateRCSContactList(List<_ContactSummary> rcsContactList, LruCache<Long, Bitmap> listener,
            List<String> phoneNumberList) {
        // Works like updateContactList, but also removes from the given list any summary whose
        // refreshed buddy info is no longer an RCS user.
        updateOtherContactList(rcsContactList, listener, phoneNumberList, RCS);
    }

    /**
     * @return rcsOnlineContactList
     */
    public List<_ContactSummary> getAllOnlineContactList() {
        // Applies the ONLINE filter: the contact must be an RCS user with status 0.
        return getContactList(ONLINE);
    }

    /**
     * @param rcsOnlineContactList
     * @param listener
     * @param phoneNumberList
     */
    public void updateOnlineContactList(List<_ContactSummary> rcsOnlineContactList, LruCache<Long, Bitmap> listener,
            List<String> phoneNumberList) {
        // Summaries that stop being online RCS users are removed from the given list in place.
        updateOtherContactList(rcsOnlineContactList, listener, phoneNumberList, ONLINE);
    }

    /**
     * @param contactType CONTACT, RCS or ONLINE
     * @return the contacts of the given type
     */
    private List<_ContactSummary> getContactList(String contactType) {
        List<_ContactSummary> allContactSummaryList = new ArrayList<_ContactSummary>();
        // All columns are queried and the filter runs after the BuddyInfo lookup, so every contact
        // costs one lookup even when it is dropped.
        Cursor cur = ctx.getContentResolver().query(Contacts.CONTENT_URI, null, null, null,
                Contacts.SORT_KEY_PRIMARY + " asc");

        try {
            if ((null != cur) && cur.moveToFirst()) {
                int anIndex = cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
                do {

                    Long conid = cur.getLong(cur.getColumnIndex(Contacts._ID));
                    CapqUtil.BuddyInfo mBuddyInfo;
                    int i = cur.getInt(anIndex);
                    boolean b = (i == HAS_PHONE_NUMBER) ? true : false;
                    if (b) {
                        mBuddyInfo = CapqUtil.getInstance().getBuddyInfo(conid);
                    } else {
                        mBuddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                    }

                    // In a do-while loop, continue still evaluates cur.moveToNext(), so a filtered
                    // row moves the cursor on. CONTACT, or any other type string, keeps every row.
                    if (RCS.equals(contactType) && (!mBuddyInfo.isRcsUser())) {
                        continue;
                    }

                    if (ONLINE.equals(contactType) && (!mBuddyInfo.isRcsUser() || mBuddyInfo.getStatus() != 0)) {
                        continue;
                    }

                    _ContactSummary con = new _ContactSummary();
                    con.setContactId(conid);
                    con.setPhotoId(cur.getLong(cur.getColumnIndex(Contacts.PHOTO_ID)));
                    String name = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    con.setDisplayName(name);
                    String spello = cur.getString(cur.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
                    if (TextUtils.isEmpty(spello)) {
                        spello = "";
                    }
                    con.setSortkey(spello);

                    con.setRcsUser(mBuddyInfo.isRcsUser());
                    con.setStatus(mBuddyInfo.getStatus());
                    con.setNote(mBuddyInfo.getNote());
                    con.setDomains(mBuddyInfo.getDomains());
                    allContactSummaryList.add(con);
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return allContactSummaryList;
    }

    /**
     * @param contactSummList
     * @param listener
     * @param phoneNumberList
     * @param contactType
     */
    private void updateOtherContactList(List<_ContactSummary> contactSummList, LruCache<Long, Bitmap> listener,
            List<String> phoneNumberList, String contactType) {
        // Returns without any change when either list is null or empty.
        if ((contactSummList == null) || contactSummList.isEmpty() || (phoneNumberList == null)
                || phoneNumberList.isEmpty()) {
            return;
        }
        Long contactId;
        HashMap<Long, CapqUtil.BuddyInfo> contactsHash = new HashMap<Long, CapqUtil.BuddyInfo>();

        for (String number : phoneNumberList) {
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
            if (uriArray == null) {
                LogApi.d(TAG, "HRCS , updateRCSContactList uriArray is null, number = " + number);
                continue;
            }

            int size1 = uriArray.size();
            for (int i = 0; i < size1; i++) {
                long phoneId = uriArray.get(i);
                BO_Phone boPhone = phonesHash.get(phoneId);
                if (boPhone != null) {
                    contactId = boPhone.getContact_id();
                    CapqUtil.BuddyInfo capqBuddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    contactsHash.put(contactId, capqBuddyInfo);
                }
            }
        }

        // Rows to drop are collected and removed after the loop, because removing from
        // contactSummList during the for-each would throw ConcurrentModificationException.
        List<_ContactSummary> deleteList = new ArrayList<_ContactSummary>();

        for (_ContactSummary con : contactSummList) {
            contactId = con.getContactId();
            CapqUtil.BuddyInfo capqBuddyInfo = contactsHash.get(contactId);
            // Summaries whose contact owns none of the given numbers are left as they are.
            if (capqBuddyInfo == null) {
                continue;
            }

            if (RCS.equals(contactType) && (!capqBuddyInfo.isRcsUser())) {
                deleteList.add(con);
                continue;
            }

            if (ONLINE.equals(contactType) && (!capqBuddyInfo.isRcsUser() || capqBuddyInfo.getStatus() != 0)) {
                deleteList.add(con);
                continue;
            }
            if (listener != null) {
                Bitmap bitmap = getContactPhoto(con);
                if (bitmap != null) {
                    listener.put(contactId, bitmap);
                } else {
                    listener.get(contactId);
                }
            }
            con.setRcsUser(capqBuddyInfo.isRcsUser());
            con.setStatus(capqBuddyInfo.getStatus());
            con.setNote(capqBuddyInfo.getNote());
            con.setDomains(capqBuddyInfo.getDomains());
        }
        contactSummList.removeAll(deleteList);
        contactsHash.clear();
    }

    /**
     * The favorites table is seeded from starred contacts on the first call only, with at most max
     * entries. After that its rows are read in the order the table returns them. A stored
     * ContactId that no longer exists in the provider is deleted from the table and skipped, so
     * the table cleans itself as it is read. Unlike the other list builders, domains are not set
     * here.
     */
    public List<_ContactSummary> getAllFavoriteContactList(int max) {
        SharedPreferences prf = ctx.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
        boolean isNeedInit = prf.getBoolean(IS_NEED_INIT_FAVORITES, true);
        if (isNeedInit) {
            initFavoriteContact(max);
            // The flag is written only after seeding; commit writes it synchronously.
            prf.edit().putBoolean(IS_NEED_INIT_FAVORITES, false).commit();
        }
        List<_ContactSummary> mContactSummaries = new ArrayList<_ContactSummary>();
        ContentResolver cr = ctx.getContentResolver();
        Cursor cur = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
        try {
            if ((null != cur) && cur.moveToFirst()) {
                do {
                    Long contactId = cur.getLong(cur.getColumnIndex("ContactId"));
                    // One provider query is made per favorite row to confirm that the contact
                    // still exists and to read its fields.
                    Cursor contacts = cr.query(Contacts.CONTENT_URI, null, "_id=?",
                            new String[] {
                                Long.toString(contactId)
                            }, Contacts.SORT_KEY_PRIMARY + " asc");

                    try {
                        if (null != contacts && contacts.getCount() > 0) {
                            contacts.moveToFirst();
                        } else {
                            // The continue inside try still runs the finally block below, which
                            // closes the contacts cursor before the loop moves to the next
                            // favorite.
                            FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI, "ContactId=?",
                                    new String[] {
                                        Long.toString(contactId)
                                    });
                            LogApi.d(TAG, "HRCS , getAllFavoriteContactList delete contactId = "
                                    + Long.toString(contactId));
                            continue;
                        }

                        _ContactSummary con = new _ContactSummary();
                        con.setContactId(contactId);
                        con.setPhotoId(contacts.getLong(contacts.getColumnIndex(Contacts.PHOTO_ID)));
                        String name = contacts.getString(contacts.getColumnIndex(Contacts.DISPLAY_NAME));
                        int i = contacts.getInt(contacts.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
                        boolean b = (i == HAS_PHONE_NUMBER) ? true : false;
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        }
                        con.setDisplayName(name);
                        String spello = contacts.getString(contacts.getColumnIndex(Contacts.SORT_KEY_PRIMARY));
                        if (TextUtils.isEmpty(spello)) {
                            con.setSortkey("");
                        } else {
                            con.setSortkey(spello);
                        }

                        CapqUtil.BuddyInfo mBuddyInfo;
                        if (b) {
                            mBuddyInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                        } else {
                            mBuddyInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                        }
                        con.setRcsUser(mBuddyInfo.isRcsUser());
                        con.setStatus(mBuddyInfo.getStatus());
                        con.setNote(mBuddyInfo.getNote());
                        mContactSummaries.add(con);
                    } finally {
                        if (contacts != null) {
                            contacts.close();
                        }
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return mContactSummaries;
    }

    /**
     * Inserts the ids of starred contacts, ordered by localized display name, until max have been
     * added. For example, with max 3 and five starred contacts, the first three by name are
     * inserted. Because the bound is checked after each insert, a max of 0 or less still inserts
     * one row when any contact is starred.
     */
    private void initFavoriteContact(int max) {

        Cursor cur = ctx.getContentResolver().query(Contacts.CONTENT_URI, null, Contacts.STARRED + "=?", new String[] {
                "1"
        }, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        try {
            if ((null != cur) && cur.moveToFirst()) {
                int index = 0;
                do {
                    long id = cur.getLong(cur.getColumnIndex(Contacts._ID));
                    ContentValues values = new ContentValues();
                    values.put("ContactId", id);
                    FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, values);
                    index++;
                } while ((cur.moveToNext()) && (index < max));
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * The number is formatted the same way as the index keys before its uri is derived. The result
     * is "" for a blank uri or when no presence entry exists; otherwise it is whatever
     * strSocialNetwork holds.
     */
    public String getSocialNetwork(String number) {
        String pcOnlyUri;
        PresAllInfo presInfo;

        number = SysApi.PhoneUtils.phoneNumFomat(number);

        pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
            return "";
        }

        presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
        if (presInfo == null) {
            return "";
        }
        return presInfo.strSocialNetwork;
    }

    /**
     * Resolves a number through several sources in turn: the cached index, then an exact provider
     * match on the number as passed in, then a CapabilityApi recommend entry, and finally a
     * stranger entry that addStranger creates. Capability and presence are then attached to the
     * result. A hit from the index returns the shared cached object, so the setters below change
     * the cached entry. The result is null only when the number is blank or no source yields a
     * phone.
     */
    public BO_Phone getPhoneInfoByNumber(String number, boolean isDefaultUri) {
        BO_Phone boPhone = null;
        BO_Capability boCapability;
        BO_Pres boPres;

        if ((number == null) || number.trim().equals("")) {
            return null;
        }

        String strNumber = SysApi.PhoneUtils.phoneNumFomat(number);

        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);
        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
            LogApi.d(TAG, "getPhoneInfoByNumber number is null, number = " + strNumber + ", pcOnlyUri = "
                    + pcOnlyUri);
            return null;
        }

        ArrayList<Long> uriArray = uriHash.get(pcOnlyUri);
        if (uriArray != null) {
            // uriHash keys are removed once their lists empty, so get(0) finds the
            // earliest-indexed row for this uri.
            long phoneId = uriArray.get(0);
            boPhone = phonesHash.get(phoneId);
            if (boPhone == null) {
                LogApi.d(TAG, "getPhoneInfoByNumber from uriHash failed, number = " + strNumber
                        + ", pcOnlyUri = " + pcOnlyUri);
                return null;
            }
        } else {
            // the provider is queried with the number as it was passed in
            String selection = "data1 = ?";
            Cursor cur = ctx.getContentResolver().query(Phone.CONTENT_URI, new String[] {
                    Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE,
                    Phone.RAW_CONTACT_ID, Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY
            }, selection, new String[] {
                number
            }, Phone.SORT_KEY_PRIMARY + " asc");
            try {
                if ((null != cur) && cur.moveToFirst()) {
                    int idxId = cur.getColumnIndex(Phone._ID);
                    int idxContactId = cur.getColumnIndex(Phone.CONTACT_ID);
                    int idxRawContactId = cur.getColumnIndex(Phone.RAW_CONTACT_ID);
                    int idxName = cur.getColumnIndex(Phone.DISPLAY_NAME);
                    int idxType = cur.getColumnIndex(Phone.TYPE);
                    int index_Sort_key = cur.getColumnIndex(Phone.SORT_KEY_PRIMARY);
                    int idxPhotoId = cur.getColumnIndex(Phone.PHOTO_ID);
                    // The do-while(false) reads only the first matching row, so with several rows
                    // the lowest sort key wins.
                    do {
                        long id = cur.getLong(idxId);
                        long contactId = cur.getLong(idxContactId);
                        long rawContactId = cur.getLong(idxRawContactId);
                        String name = cur.getString(idxName);
                        int type = cur.getInt(idxType);
                        String sortKey = cur.getString(index_Sort_key);
                        long photoId = cur.getLong(idxPhotoId);
                        // The result carries the formatted number, not the value stored in the
                        // provider.
                        boPhone = new BO_Phone(id, contactId, rawContactId, strNumber, name, type, sortKey, photoId);
                    } while (false);
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            if (boPhone == null) {
                BO_Recommend boRecommend = CapabilityApi.getInstance(ctx).getRecommends().get(pcOnlyUri);
                if (boRecommend == null) {
                    CapabilityApi.getInstance(ctx).addStranger(strNumber);
                    boPhone = CapabilityApi.getInstance(ctx).getStranger().get(pcOnlyUri);
                    if (boPhone == null) {
                        LogApi.d(TAG, "getPhoneInfoByNumber boPhone is null, number = " + strNumber
                                + ", pcOnlyUri = " + pcOnlyUri);
                        return null;
                    }
                } else {
                    // A phone built from a recommend entry keeps its display name only when
                    // isDefaultUri is true.
                    boPhone = BO_Recommend.transferToPhone(boRecommend);
                    if (!isDefaultUri) {
                        boPhone.setDisplayname("");
                    }
                }
            }
        }

        // Capability and presence may each be null; they are set on the phone either way.
        boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
        boPres = PresAllInfo.transferToPres(CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri));
        boPhone.setCapability(boCapability);
        boPhone.setPres(boPres);
        return boPhone;
    }

    /**
     * Matches provider numbers that end with the given string (LIKE with a leading %). Rows are
     * read by ascending _ID and each overwrites type, so with several matches the row with the
     * highest id decides. The result is 0 when nothing matches.
     */
    public int getPhonetypeByNumber(String number) {
        String selection = "data1 LIKE ?";
        Cursor cur = ctx.getContentResolver().query(Phone.CONTENT_URI, new String[] {
            Phone.TYPE
        }, selection, new String[] {
            "%" + number
        }, Phone._ID + " asc ");
        int type = 0;
        try {
            if ((null != cur) && cur.moveToFirst()) {
                do {
                    type = cur.getInt(cur.getColumnIndex(Phone.TYPE));
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return type;
    }

    public List<String> getAllPhoneNumberByContactId(long contactId) {
        List<String> phoneNumberList = new ArrayList<String>();
        // Numbers are returned formatted with phoneNumFomat, in sort-key order, one per Phone row
        // of the contact.
        Cursor cur = ctx.getContentResolver().query(Phone.CONTENT_URI, new String[] {
            Phone.NUMBER
        }, Phone.CONTACT_ID + "=" + contactId, null, Phone.SORT_KEY_PRIMARY + " asc");
        try {
            if ((null != cur) && cur.moveToFirst()) {
                do {
                    String strNumber = cur.getString(0);
                    strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                    phoneNumberList.add(strNumber);
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return phoneNumberList;
    }

    /**
     * get many names by input many numbers
     * 
     * @param strPhoneNumbers the numbers to look up
     * @return map from each matched number to its display name
     */
    public HashMap<String, String> lookupPhonesName(List<String> strPhoneNumbers) {
        String temp_number = null;
        List<BO_Phone> phones = null;
        HashMap<String, String> numberNameHashMap = new HashMap<String, String>();

        // Iterates over a copy, so phonesChange replacing entries in phonesList does not disturb
        // this loop.
        phones = new ArrayList<BO_Phone>(phonesList);
        for (String pcNumber : strPhoneNumbers) {
            try {
                for (BO_Phone phone : phones) {
                    temp_number = phone.getNumber();
                    // Uses the loose comparison in PhoneNumberUtils. The first phone in sort-key
                    // order that matches supplies the name, input numbers with no match are absent
                    // from the map, and a repeated input number gives a single key.
                    if (PhoneNumberUtils.compare(pcNumber, temp_number)) {
                        numberNameHashMap.put(pcNumber, phone.getDisplayname());
                        break;
                    }
                }
            } catch (Exception e) {
                LogApi.e(TAG, "lookupPhonesName Exception " + e);
            }

        }
        if (phones != null) {
            phones.clear();
        }
        return numberNameHashMap;
    }

    public void deleteContact(long contact_id) {
        // Deleting the aggregate contact uri removes all of that contact's raw contacts. Only the
        // row count is logged; the phone indexes change later, through the observer.
        Uri uri = Uri.withAppendedPath(Contacts.CONTENT_URI, contact_id + "");
        int result = ctx.getContentResolver().delete(uri, null, null);
        LogApi.d(TAG, "deleteContact result:" + String.valueOf(result));
    }

    /**
     * Builds a contact's details in two phases. First the display name is read from Contacts; then
     * every Data row of the contact is sorted by MIME type into name parts, emails, postal
     * address, organisation, note and photo id, and finally the phones are added. Exceptions are
     * logged and whatever has been filled so far is returned, so fields may be null.
     */
    public BO_Contact getContactDetails(long contactId) {
        BO_Contact boContact = new BO_Contact();
        boContact.setId(contactId);
        String name_info = null;
        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(Contacts.CONTENT_URI, new String[] {
                    Contacts._ID, Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY
            }, Contacts._ID + " = " + contactId, null, Contacts.SORT_KEY_PRIMARY + " asc");
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        String display_name = c.getString(c.getColumnIndex(Contacts.DISPLAY_NAME));
                        if (TextUtils.isEmpty(display_name)) {
                            display_name = "";
                        }
                        name_info = display_name;
                    }
                } catch (Exception e) {
                    LogApi.e(TAG, "getContactDetails Exception " + e);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getContactDetails Exception " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        boContact.setDisplayName(name_info);

        c = null;
        try {
            c = ctx.getContentResolver().query(Data.CONTENT_URI, null, Data.CONTACT_ID + "=?",
                    new String[] {
                        "" + contactId
                    }, Data.CONTACT_ID);
            if ((null != c) && (c.moveToFirst())) {
                do {
                    String sql = c.getString(c.getColumnIndex(StructuredName.MIMETYPE));
                    // Evaluated on every data row; each call scans the whole favorites table and
                    // gives the same value.
                    boContact.setStarred(isStarred(contactId));
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(sql)) {

                        String name = c.getString(c.getColumnIndex(StructuredName.DISPLAY_NAME));
                        // Name parts are taken only from a StructuredName row whose display name
                        // equals the contact's display name.
                        if ((name_info != null) && name_info.equals(name)) {
                            String sortkey = c.getString(c.getColumnIndex(StructuredName.SORT_KEY_PRIMARY));
                            String firstname = c.getString(c.getColumnIndex(StructuredName.GIVEN_NAME));
                            String lastname = c.getString(c.getColumnIndex(StructuredName.FAMILY_NAME));
                            String middlename = c.getString(c.getColumnIndex(StructuredName.MIDDLE_NAME));
                            if (TextUtils.isEmpty(sortkey)) {
                                sortkey = "";
                            }
                            boContact.setSortkey(sortkey);
                            boContact.setFirstName(firstname);
                            boContact.setLastName(lastname);
                            boContact.setMiddleName(middlename);
                        }

                    } else if (Email.CONTENT_ITEM_TYPE.equals(sql)) { // add the Email data
                        String emailtype = c.getString(c.getColumnIndex(EMAILTYPE));
                        String email = c.getString(c.getColumnIndex(EMAIL));
                        // Emails are keyed by their type string, so for two emails of the same
                        // type the later row wins. Postal, organisation, note and photo fields are
                        // also overwritten by later rows.
                        boContact.getEmails().put(emailtype, email);
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(sql)) { // add the StructuredPostal data
                        String street = c.getString(c.getColumnIndex(STREET));
                        String city = c.getString(c.getColumnIndex(CITY));
                        String country = c.getString(c.getColumnIndex(COUNTRY));
                        String state = c.getString(c.getColumnIndex(STATE));
                        String postcode = c.getString(c.getColumnIndex(POSTCODE));
                        boContact.setStreet(street);
                        boContact.setCity(city);
                        boContact.setState(state);
                        boContact.setPostcode(postcode);
                        boContact.setCountry(country);
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(sql)) {
                        String organise = c.getString(c.getColumnIndex(Organization.DATA));
                        String title = c.getString(c.getColumnIndex(Organization.TITLE));
                        boContact.setOrganise(organise);
                        boContact.setOrganiseTitle(title);
                    } else if (Note.CONTENT_ITEM_TYPE.equals(sql)) { // Note information
                        String content = c.getString(c.getColumnIndex(Note.NOTE));
                        boContact.setRemarks(content);
                    } else if (Photo.CONTENT_ITEM_TYPE.equals(sql)) {
                        // The PHOTO_ID column of the Photo row is what gets stored as the photo
                        // path.
                        String photo_id = c.getString(c.getColumnIndex(Photo.PHOTO_ID));
                        boContact.setPhotoPath(photo_id);
                    }
                } while (c.moveToNext());
            }
            // Runs only when the Data query did not throw.
            addPhones(boContact); // add the phones information
        } catch (Exception e) {
            LogApi.e(TAG, "getContactDetails Exception2 " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return boContact;
    }

    private void addPhones(BO_Contact boContact) {
        // Non-positive ids, which are used for strangers, have no provider phones and are skipped.
        if ((boContact == null) || (boContact.getId() <= 0)) {
            LogApi.d(TAG, "HRCS , addPhones boContact is null or contact id is invalid.");
            return;
        }
        Cursor c = ctx.getContentResolver().query(Phone.CONTENT_URI, null,
                Phone.CONTACT_ID + "=" + boContact.getId(), null, null);
        try {
            if ((null != c) && c.moveToFirst()) {
                int numberIdx = c.getColumnIndex(Phone.NUMBER);
                int typeIdx = c.getColumnIndex(Phone.TYPE);
                int index_Raw_Id = c.getColumnIndex(Phone.RAW_CONTACT_ID);
                do {
                    String strNumber = c.getString(numberIdx);
                    if (TextUtils.isEmpty(strNumber)) {
                        LogApi.d(TAG, "HRCS , addPhones  strNumber is null, CONTACT_ID = "
                                + boContact.getId());
                        // The continue moves on to the next row; empty numbers are left out of the
                        // phone list.
                        continue;
                    }

                    int typeInt = c.getInt(typeIdx);
                    // ContactInfo keeps the number as stored in the provider, while capability and
                    // presence are looked up by the uri of the formatted number.
                    ContactInfo currentContactInfo = new ContactInfo(strNumber, typeInt);
                    currentContactInfo.setContactId(boContact.getId());
                    currentContactInfo.setRawContactId(c.getLong(index_Raw_Id));

                    strNumber = SysApi.PhoneUtils.phoneNumFomat(strNumber);
                    String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strNumber);

                    // set rcs type and status
                    BO_Capability boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
                    if (boCapability != null) {
                        currentContactInfo.setRCSType(boCapability.getRCSType());
                        currentContactInfo.setRcsStatus(boCapability.getActiveStatus());
                    }

                    // set note and friend relationship
                    PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
                    if (presInfo != null) {
                        currentContactInfo.setFriendRelation(presInfo.iFriendRelation);
                        currentContactInfo.setNote(presInfo.strSelfNote);
                    }

                    boContact.getPhones().add(currentContactInfo);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Serves a stranger's photo from strangerPhotoCache. On a miss, or when the cached bitmap has
     * been recycled, it loads the icon path from presence data through updateContactPhoto, which
     * fills strangerPhotoCache for non-positive ids, and then reads the result back. It returns
     * null when the stranger id has no uri, no presence entry, an iFriendRelation other than 2 or
     * no icon path.
     */
    private Bitmap getStrangerPhoto(long contactId) {
        Bitmap bitmap = null;

        if (strangerPhotoCache.containsKey(contactId)) {
            bitmap = strangerPhotoCache.get(contactId);
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }

        String pcOnlyUri = CapabilityApi.getInstance(ctx).getStrangerId().get(contactId);
        if (pcOnlyUri == null || pcOnlyUri.trim().equals("")) {
            LogApi.d(TAG, "getStrangerPhoto strNumber is null, contactId = " + contactId);
            return null;
        }

        PresAllInfo presInfo = CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri);
        if (presInfo == null) {
            LogApi.d(TAG, "getStrangerPhoto presInfo is null, pcOnlyUri = " + pcOnlyUri + ", contactId = "
                    + contactId);
            return null;
        }

        LogApi.d(TAG, "getStrangerPhoto contactId = " + contactId + " pcOnlyUri " + pcOnlyUri
                + " strIconPath = " + presInfo.strIconPath + ".");
        if (presInfo.iFriendRelation != 2) {
            return null;
        }
        if (presInfo.strIconPath == null || presInfo.strIconPath.trim().equals("")) {
            return null;
        }

        // If loading the icon file fails, the stored buddy icon for this uri is cleared in
        // CapabilityApi.
        if (updateContactPhoto(contactId, presInfo.strIconPath) != ZOK) {
            CapabilityApi.getInstance(ctx).clearBuddyIcon(pcOnlyUri);
            LogApi.d(TAG, "getStrangerPhoto update photo failed, contactId = " + contactId + " pcOnlyUri = "
                    + pcOnlyUri);
            return null;
        }
        bitmap = strangerPhotoCache.get(contactId);
        return bitmap;
    }

    /**
     * Looks in contactPhotoCache first and removes recycled entries from it. It then looks in
     * waitWriteContactPhotoCache and finally reads the provider's photo stream. Only the provider
     * path stores a result in contactPhotoCache, including null when the contact has no photo
     * stream.
     */
    private Bitmap getContactPhoto(long contactId) {
        Bitmap inBitmap = null, outBitmap = null;

        if (contactPhotoCache.containsKey(contactId)) {
            inBitmap = contactPhotoCache.get(contactId);
            if (inBitmap != null) {
                if (!inBitmap.isRecycled()) {
                    return inBitmap;
                }
                contactPhotoCache.remove(contactId);
            }
        }

        // A pending-write photo is returned directly and not copied into contactPhotoCache; the
        // flush task moves it there later.
        inBitmap = waitWriteContactPhotoCache.get(contactId);
        if (inBitmap == null) {
            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
            InputStream input = Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);
            if (input != null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // get image size firstly, and close stream, and open
                    // stream again
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(input, null, options);
                    try {
                        input.close();
                    } catch (IOException e) {
                        LogApi.e(TAG, "getContactPhoto Exception " + e);
                    }

                    // The stream is opened again because the bounds-only pass already consumed it,
                    // and a decode from a consumed stream would yield nothing.
                    input = Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(options, MAX_CONTACT_IMAGE_WIDTH,
                            MAX_CONTACT_IMAGE_HEIGHT);
                    inBitmap = BitmapFactory.decodeStream(input, null, options);

                } catch (OutOfMemoryError e) {
                    LogApi.e(TAG, "getContactPhoto Exception2 " + e);
                } catch (Exception e) {
                    LogApi.e(TAG, "getContactPhoto Exception3 " + e);
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        LogApi.e(TAG, "getContactPhoto Exception4 " + e);
                    }
                }
                // The rounded copy is cached and the unrounded source is recycled. If rounding
                // returns null, the source itself is cached.
                outBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(inBitmap, PHOTO_ROUND_CORNER_VALUE);
                if (outBitmap != null) {
                    contactPhotoCache.put(contactId, outBitmap);
                    inBitmap.recycle();
                    inBitmap = outBitmap;
                } else {
                    contactPhotoCache.put(contactId, inBitmap);
                }
            } else {
                contactPhotoCache.put(contactId, null);
            }
        }
        return inBitmap;
    }

    /**
     * Positive ids go to the address-book path; zero and negative ids go to the stranger path.
     */
    public Bitmap getPhoto(long contactId) {
        Bitmap bitmap = null;

        if (contactId > 0) {
            bitmap = getContactPhoto(contactId);
        } else {
            bitmap = getStrangerPhoto(contactId);
        }
        LogApi.d(TAG, "getPhoto contactId = " + contactId + " bitmap = " + bitmap);
        return bitmap;
    }

    /**
     * Returns null for a null summary; otherwise decodes by contact id and photo id.
     */
    public Bitmap getContactPhoto(_ContactSummary con) {
        Bitmap bitmap = null;
        if (con == null) {
            LogApi.d(TAG, "HRCS , getContactPhoto contact is null");
            return bitmap;
        }
        bitmap = getContactPhoto(con.getContactId(), con.getPhotoId());
        return bitmap;
    }

    /**
     * Checks both caches like the single-argument variant, then decodes the Photo.PHOTO blob of
     * the given data row at full size without subsampling. The result is not stored in
     * contactPhotoCache, so each miss decodes again. A photoId of 0 or less returns null.
     */
    protected Bitmap getContactPhoto(long contactId, long photoId) {
        Bitmap inBitmap = null, outBitmap = null;

        if (contactPhotoCache.containsKey(contactId)) {
            inBitmap = contactPhotoCache.get(contactId);
            if (inBitmap != null) {
                if (!inBitmap.isRecycled()) {
                    return inBitmap;
                }
                contactPhotoCache.remove(contactId);
            }
        }

        inBitmap = waitWriteContactPhotoCache.get(contactId);
        if (inBitmap != null) {
            return inBitmap;
        }

        if (photoId <= 0) {
            return null;
        }

        Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, photoId);
        Cursor cursor = ctx.getContentResolver().query(uri, new String[] {
            Photo.PHOTO
        }, null, null, null);
        try {
            // moveToNext on a fresh cursor moves to the first row, so only that row's blob is
            // used.
            if ((cursor != null) && cursor.moveToNext()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    inBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    outBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(inBitmap, PHOTO_ROUND_CORNER_VALUE);

                    if (outBitmap != null) {
                        inBitmap.recycle();
                        inBitmap = outBitmap;
                    }

                    return inBitmap;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * ContentProviderOperations queued by updateContactPhoto and applied as one batch by the flush
     * task. Adds and the batch apply both hold this list's monitor.
     */
    ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<ContentProviderOperation>();

    /**
     * True when no flush is scheduled. writeContactPhoto sets it false when it schedules one, and
     * the flush task sets it back to true when it finishes.
     */
    Boolean isIdle2Write = true;

    /**
     * Schedules a single flush ten seconds ahead, on a new Timer, unless one is already pending.
     * Operations queued during that window are applied in the same batch.
     */
    private void writeContactPhoto() {
        if (isIdle2Write) {
            isIdle2Write = false;
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    if (!pendingOperations.isEmpty()) {
                        synchronized (pendingOperations) {
                            try {
                                // On success the queue is cleared. If the batch throws, the
                                // operations stay queued, so the next scheduled flush tries them
                                // again.
                                ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, pendingOperations);
                                pendingOperations.clear();
                            } catch (RemoteException e) {
                                LogApi.e(TAG, "writeContactPhoto Exception " + e);
                            } catch (OperationApplicationException e) {
                                LogApi.e(TAG, "writeContactPhoto Exception " + e);
                            } finally {
                                // Runs whether or not the batch succeeded, moving pending photos
                                // into contactPhotoCache so readers stop depending on the pending
                                // map.
                                for (Map.Entry<Long, Bitmap> entry : waitWriteContactPhotoCache.entrySet()) {
                                    contactPhotoCache.put(entry.getKey(), entry.getValue());
                                }
                                waitWriteContactPhotoCache.clear();
                            }
                        }

                    }
                    isIdle2Write = true;
                }
            };
            timer.schedule(task, 10000);
        }

    }

    /**
     * Loads an image file from the app's private files directory and stores it as a contact's or
     * stranger's photo. Only the last path segment is used; for example, "a/b/icon.png" opens
     * "icon.png". For a positive id it queues a PNG write for each distinct raw contact among the
     * contact's Phone rows, schedules the flush, and caches the rounded image in contactPhotoCache
     * and waitWriteContactPhotoCache. For other ids it only caches the image in
     * strangerPhotoCache. It returns ZFAILED for a blank path, a missing file, a failed decode or
     * an exception while queuing.
     */
    public int updateContactPhoto(long contactId, String newPhotoDir) {
        Bitmap bitmap = null, outBitmap = null;

        if ((newPhotoDir == null) || newPhotoDir.trim().equals("")) {
            LogApi.d(TAG, "updateContactPhoto(" + contactId + ") newPhotoDir is null");
            return ZFAILED;
        }

        LogApi.d(TAG, "updateContactPhoto:" + "contactId = " + contactId + " newPhotoDir = " + newPhotoDir);

        String fileName = newPhotoDir;
        if (newPhotoDir.lastIndexOf("/") > 0) {
            fileName = newPhotoDir.substring(newPhotoDir.lastIndexOf("/") + 1);
        }

        LogApi.d(TAG, "updateContactPhoto:" + "filename:" + fileName);
        FileInputStream fis = null;
        try {
            fis = ctx.openFileInput(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogApi.e(TAG, "updateContactPhoto Exception " + e);
            return ZFAILED;
        }
        if (fis == null) {
            LogApi.d(TAG, "updateContactPhoto:" + "open input is null.");
            return ZFAILED;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // get image size firstly, then decode from the file descriptor
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, options);

            options.inJustDecodeBounds = false;
            options.inSampleSize = SysApi.BitmapUtils.calculateInSampleSize(options, MAX_CONTACT_IMAGE_WIDTH,
                    MAX_CONTACT_IMAGE_HEIGHT);
            // The bounds-only pass advanced the stream, so the channel is rewound to 0 before the
            // real decode from the same file descriptor.
            fis.getChannel().position(0);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);

        } catch (OutOfMemoryError e) {
            LogApi.e(TAG, "updateContactPhoto Exception2 " + e);

        } catch (IOException e) {
            LogApi.e(TAG, "updateContactPhoto Exception3 " + e);

        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                LogApi.e(TAG, "updateContactPhoto Exception4 " + e);
            }
        }

        if (bitmap == null) {
            LogApi.d(TAG, "updateContactPhone contactPhotoCache failed:" + contactId);
            return ZFAILED;
        }

        if (contactId > 0) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                ContentValues values = new ContentValues();
                // DATA15 is the column that Photo.PHOTO maps to.
                values.put(Data.DATA15, byteArray);

                Cursor c = ctx.getContentResolver().query(Phone.CONTENT_URI, new String[] {
                        Phone.RAW_CONTACT_ID, Phone.PHOTO_ID
                }, Phone.CONTACT_ID + "=" + contactId, null, null);
                try {
                    if ((null != c) && c.moveToFirst()) {
                        int index_photo_Id = c.getColumnIndex(Phone.PHOTO_ID);
                        int index_Raw_Id = c.getColumnIndex(Phone.RAW_CONTACT_ID);
                        ArrayList<Long> handledRawIds = new ArrayList<Long>();
                        do {
                            long photoId = c.getLong(index_photo_Id);
                            long rowRawContactId = c.getLong(index_Raw_Id);
                            // A raw contact with several numbers appears in several Phone rows;
                            // handledRawIds limits it to one operation. This continue still
                            // advances the cursor.
                            if (handledRawIds.contains(rowRawContactId)) {
                                continue;
                            }
                            handledRawIds.add(rowRawContactId);
                            // One operation per raw contact of the contact: update the existing
                            // photo row, or insert a new one for that raw contact. A contact
                            // with no phone rows gets no write, but still gets the cache entries
                            // below.
                            if (photoId > 0) {
                                Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, photoId);
                                synchronized (pendingOperations) {
                                    pendingOperations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
                                            .build());
                                }
                            } else {
                                long rawContactId = c.getLong(index_Raw_Id);
                                ContentValues insertValues = new ContentValues(values);
                                insertValues.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                                insertValues.put(Data.RAW_CONTACT_ID, rawContactId);
                                synchronized (pendingOperations) {
                                    pendingOperations
                                            .add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                    .withValues(insertValues).build());
                                }
                            }
                        } while (c.moveToNext());
                        // The flush is scheduled only when the contact has at least one Phone row.
                        writeContactPhoto();
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogApi.e(TAG, "updateContactPhoto Exception5 " + e);
                return ZFAILED;
            }

            // Caching the image in both maps lets getContactPhoto return the new photo right away,
            // before the provider write lands.
            outBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(bitmap, PHOTO_ROUND_CORNER_VALUE);
            if (outBitmap != null) {
                contactPhotoCache.put(contactId, outBitmap);
                waitWriteContactPhotoCache.put(contactId, outBitmap);
                bitmap.recycle();
                bitmap = outBitmap;
            } else {
                contactPhotoCache.put(contactId, bitmap);
                waitWriteContactPhotoCache.put(contactId, bitmap);
            }
        } else {
            // Stranger photos are cached only and never written to the provider.
            outBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(bitmap, PHOTO_ROUND_CORNER_VALUE);
            if (outBitmap != null) {
                strangerPhotoCache.put(contactId, outBitmap);
                bitmap.recycle();
                bitmap = outBitmap;
            } else {
                strangerPhotoCache.put(contactId, bitmap);
            }
        }
        LogApi.d(TAG, "updateContactPhoto success:" + "contactId:" + contactId + " newPhotoDir:" + newPhotoDir
                + " roundedCornerBitmap:" + outBitmap);
        return ZOK;
    }

    public void setFavoriteContact(long contactId, Boolean needAdd) {
        // Adds or deletes the favorites row for this contact; nothing here checks whether the row
        // already exists.
        ContentValues values = new ContentValues();
        values.put("ContactId", contactId);
        if (needAdd) {
            FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, values);
        } else {
            FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI, "ContactId=?",
                    new String[] {
                        Long.toString(contactId)
                    });
        }
    }

    public int getFavoriteCount() {
        int count = 0;
        // Counts every favorites row; the result is 0 when the cursor is null or empty.
        Cursor cur = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, new String[] {
            "count(0)"
        }, null, null, null);
        try {
            if ((null != cur) && cur.moveToFirst()) {
                count = cur.getInt(0);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return count;

    }

    /**
     * A new SearchHelper is created on each call; its matches get capability and presence attached
     * before they are returned.
     */
    public List<BO_Phone> searchPhone(String match) {
        List<BO_Phone> listBoPhones = new ArrayList<BO_Phone>();
        SearchHelper match_helper = new SearchHelper(ctx);
        List<BO_Phone> phones = match_helper.searchPhone(match);
        for (BO_Phone boPhone : phones) {
            String number = boPhone.getNumber();
            BO_Capability boCapability;

            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(number);
            boCapability = CapabilityApi.getInstance(ctx).getCapabilities().get(pcOnlyUri);
            BO_Pres boPres = PresAllInfo.transferToPres(CapabilityApi.getInstance(ctx).getPres().get(pcOnlyUri));
            boPhone.setCapability(boCapability);
            boPhone.setPres(boPres);
            listBoPhones.add(boPhone);
        }
        return listBoPhones;
    }

    public List<_ContactSummary> searchAllContact(String match) {
        return search(match);
    }

    /**
     * Results follow the favorites table order and keep only matches whose contact id is a
     * favorite. Because getAllFavoriteContactList is called with no limit, a first-ever call seeds
     * every starred contact and also prunes favorites whose contact was deleted.
     */
    public List<_ContactSummary> searchFavoritesContact(String match) {
        List<_ContactSummary> contactSummaries = search(match);
        List<_ContactSummary> mContactSummaries = new ArrayList<_ContactSummary>();

        List<_ContactSummary> mSummaries = getAllFavoriteContactList(Integer.MAX_VALUE);
        for (_ContactSummary s : mSummaries) {
            for (_ContactSummary c : contactSummaries) {
                if (s.getContactId() == c.getContactId()) {
                    mContactSummaries.add(c);
                }
            }
        }
        return mContactSummaries;
    }

    public List<_ContactSummary> searchRCSContact(String match) {
        List<_ContactSummary> contactSummaries = search(match);
        List<_ContactSummary> mContactSummaries = new ArrayList<_ContactSummary>();

        int count = contactSummaries.size();
        for (int i = 0; i < count; i++) {
            // Keeps search results flagged as RCS users.
            if (contactSummaries.get(i).isRcsUser()) {
                mContactSummaries.add(contactSummaries.get(i));
            }
        }
        return mContactSummaries;
    }

    public List<_ContactSummary> searchOnlineContact(String match) {
        List<_ContactSummary> contactSummaries = search(match);
        List<_ContactSummary> mContactSummaries = new ArrayList<_ContactSummary>();
        int count = contactSummaries.size();
        for (int i = 0; i < count; i++) {
            // Uses the same rule as the ONLINE type: an RCS user whose status is 0.
            if (contactSummaries.get(i).isRcsUser() && (contactSummaries.get(i).getStatus() == 0)) {
                mContactSummaries.add(contactSummaries.get(i));
            }
        }
        return mContactSummaries;
    }

    public List<_ContactSummary> search(String match) {
        List<_ContactSummary> contactSummary = null;
        // A null or blank query returns the full contact list instead of running a search.
        if ((match == null) || match.trim().equals("")) {
            contactSummary = getAllContactList();
        } else {
            SearchHelper match_helper = new SearchHelper(ctx);
            contactSummary = match_helper.searchContact(match);
        }

        return contactSummary;
    }

    /**
     * Builds one entry per Phone row, so a contact with two numbers appears twice, in sort-key
     * order. Spaces and hyphens are stripped from each number; for example, "138-0000 1111"
     * becomes "13800001111".
     */
    public List<ContactsInfo> getAllContactsList() {
        List<ContactsInfo> arrayList = new ArrayList<ContactsInfo>();
        final String[] project_info = new String[] {
                Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID, Phone.NUMBER
        };
        Cursor cursor = ctx.getContentResolver().query(Phone.CONTENT_URI, project_info, null, null,
                Phone.SORT_KEY_PRIMARY + " asc");
        try {
            if ((null != cursor) && cursor.moveToFirst()) {
                do {
                    long contactId = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));
                    String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    number = number.replace(" ", "").replace("-", "");
                    String sortkey = cursor.getString(cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY));
                    String displayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    int photoId = cursor.getInt(cursor.getColumnIndex(Phone.PHOTO_ID));
                    arrayList.add(new ContactsInfo(contactId, number, sortkey, displayName, photoId));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return arrayList;
    }

    /**
     * Fills the search fields on each entry in place. If the name contains Chinese and equals its
     * sort key, the entry is skipped entirely. If the name contains Chinese but differs from the
     * sort key, it is flagged as Chinese. Otherwise it gets nameToNum from its lower-cased name.
     * All entries that are not skipped then get brief spell, full spell and pinyin fields plus
     * their digit forms.
     */
    public void addContactsOtherInfo(List<ContactsInfo> infoList) {
        int count = infoList.size();
        for (int i = 0; i < count; i++) {
            if (ContactToolsUtil.isContainChinese(infoList.get(i).getName_info())) {
                if (infoList.get(i).getName_info().equals(infoList.get(i).getSortkey_info())) {
                    continue;
                } else {
                    infoList.get(i).setChinese(true);
                }
            } else {
                infoList.get(i).setNameToNum(
                        ContactToolsUtil.getStringNum(infoList.get(i).getName_info().toLowerCase(Locale.getDefault())));
            }
            try {
                infoList.get(i).setBriSp_info(
                        ContactToolsUtil.getContactBriefSpell(infoList.get(i).getSortkey_info(),
                                infoList.get(i).getName_info()));
                infoList.get(i).setFulSp_info(
                        ContactToolsUtil.getContactFullSpell(infoList.get(i).getSortkey_info(),
                                infoList.get(i).getName_info()));
                infoList.get(i).setPingyin(
                        ContactToolsUtil.getPingYinList(infoList.get(i).getSortkey_info(),
                                infoList.get(i).getName_info()));
                infoList.get(i).setBriSpToNum(ContactToolsUtil.getStringNum(infoList.get(i).getBriSp_info()));
                infoList.get(i).setFulSpToNum(ContactToolsUtil.getStringNum(infoList.get(i).getFulSp_info()));
                infoList.get(i).setPyNumber(ContactToolsUtil.getPinYinListNum(infoList.get(i).getPingyin()));
            } catch (StringIndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Scans the whole favorites table and returns 1 if any row carries this contact id, otherwise
     * 0.
     */
    private int isStarred(long contactId) {
        int isStarred = 0;
        Cursor cur = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI, null, null, null, null);
        try {
            if ((null != cur) && cur.moveToFirst()) {
                do {
                    if (cur.getLong(cur.getColumnIndex("ContactId")) == contactId) {
                        isStarred = 1;
                    }
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return isStarred;
    }

    /**
     * Field initializers run before the constructor body, so this observer already exists when the
     * constructor registers it. Its Handler binds to the Looper of the thread that calls
     * createInstance, which must have one, and onChange is delivered on that thread.
     */
    private ContentObserver PhoneObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Self-notifications are ignored.
            if (!selfChange) {
                phonesChange();
            }
        };
    };

    /**
     * get secretary's phone number
     * 
     * @return ret the secretary's phone number, or null.
     */
    public String getSecretaryPhonenumber() {
        // Returns the first element that SciCapq.getServicesNumber fills into the one-element
        // array when the call returns 0, and null for any other return value.
        String ret = null;
        String[] service_numbers = new String[1];
        int result = SciCapq.getServicesNumber(service_numbers);
        if (result == 0) {
            ret = service_numbers[0];
        }
        return ret;
    }

    /**
     * Uses the same sign rule as getPhoto to pick the cache. waitWriteContactPhotoCache is not
     * touched, so a pending photo can still be served.
     */
    public void releaseSpecialImageCache(long contactId) {
        if (contactId > 0) {
            contactPhotoCache.remove(contactId);
        } else {
            strangerPhotoCache.remove(contactId);
        }
    }

}
