/*
 * Stores and reads address-book contacts in one SQLite table, one row per contact, matched by its
 * Uri column. A single shared instance is built once by createInstance and holds a static database
 * helper. Every read and write goes through that helper's writable database, so createInstance or
 * setHelper must run before any other method. Callers pass ContentValues for writes. Reads return
 * EabContact objects, EabContactSummary lists or single column values. The group summary query
 * also reads the group mapping table and may ask SciAdapter to fetch missing contact details.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EabContactTable
{
    /**
     * tag value.
     */
    protected final static String TAG = "EAB_EabContactTable";

    /**
     * The create and drop strings and every query here use this name, and EabDatabaseHelper runs
     * the create and drop strings.
     */
    protected final static String EAB_CONTACT_TABLE = "EabContactTable";

    //Database table build strings
    protected final static String EAB_SQL_CREATE_CONTACT_TABLE =
        "CREATE TABLE " + EAB_CONTACT_TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", Name TEXT"
            + ", NativeName TEXT"
            + ", Account TEXT"
            + ",  ServiceNumber TEXT"
            + ",  Uri TEXT"
            + ",  WorkId TEXT"
            + ",  Gender TEXT"
            + ",  Title TEXT"
            + ",  Company TEXT"
            + ",  Department TEXT"
            + ",  MobilePhone TEXT"
            + ",  FixedPhone TEXT"
            + ",  OtherPhone TEXT"
            + ",  Fax TEXT"
            + ",  Extension TEXT"
            + ",  Email TEXT"
            + ",  ZipCode TEXT"
            + ",  Address TEXT"
            + ",  Signature TEXT"
            + ",  PinYin TEXT"
            + ",  SortKey TEXT"
            + ",  IsStranger INTEGER"
            + ",  Etag TEXT"
            + ",  TimeStamp TEXT"
            + "); ";

    /**
     * EabDatabaseHelper.dropAll runs this, and IF EXISTS makes it do nothing when the table is
     * absent.
     */
    protected final static String EAB_SQL_DROP_CONTACT_TABLE =
        "DROP TABLE IF EXISTS " + EAB_CONTACT_TABLE;

    /**
     * Private all values.
     */
    private final static int NAME_INDEX = 1;
    /**
     * These positions follow the column order of the SELECT built in getContactInfo, not the
     * CREATE TABLE order. IsStranger is the 21st selected column (index 20), but in the table it
     * comes after PinYin and SortKey (index 22). Editing that SELECT therefore means renumbering
     * these constants.
     */
    private final static int NATIVE_NAME_INDEX = 2;
    private final static int ACCOUNT_INDEX = 3;
    private final static int SERVICE_NUMBER_INDEX = 4;
    private final static int URI_INDEX = 5;
    private final static int WORK_ID_INDEX = 6;
    private final static int GENDER_INDEX = 7;
    private final static int TITLE_INDEX = 8;
    private final static int COMPANY_INDEX = 9;
    private final static int DEPARTMENT_INDEX = 10;
    private final static int MOBILE_PHONE_INDEX = 11;
    private final static int FIXED_PHONE_INDEX = 12;
    private final static int OTHER_PHONE_INDEX = 13;
    private final static int FAX_INDEX = 14;
    private final static int EXTENSION_INDEX = 15;
    private final static int EMAIL_INDEX = 16;
    private final static int ZIPCODE_INDEX = 17;
    private final static int ADDRESS_INDEX = 18;
    private final static int SIGNATURE_INDEX = 19;
    private final static int IS_STRANGER_INDEX = 20;

    /**
     * _id is the first selected column in every query of this class.
     */
    private final static int ID_INDEX = 0;

    /**
     * the singleton instance.
     */
    private static EabContactTable instance = null;

    /**
     * The field is static, so all instances share it, and both the constructor and setHelper
     * overwrite it.
     */
    private static EabDatabaseHelper helper = null;

    /**
     * constructs the instance.
     */
    private EabContactTable(EabDatabaseHelper helper)
    {
        EabContactTable.helper = helper;
    }

    /**
     * Only the first call builds the instance. A later call with another helper leaves the old
     * helper in place, so setHelper is the way to swap it. The method is synchronized so two
     * threads cannot both see null and build two instances.
     */
    protected static synchronized void createInstance(EabDatabaseHelper helper)
    {
        if (instance == null) {
            instance = new EabContactTable(helper);
        }
    }

    /**
     * This is not synchronized and returns null until createInstance has run.
     */
    protected static EabContactTable getInstance()
    {
        return instance;
    }

    protected void setHelper(EabDatabaseHelper helper) {
        EabContactTable.helper = helper;
    }

    protected void insert(ContentValues contactInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(EAB_CONTACT_TABLE, null, contactInfo);
    }

    protected void delete(String where, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(EAB_CONTACT_TABLE, where, selectionArgs);
    }

    protected void update(ContentValues contactInfo, String where,
            String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(EAB_CONTACT_TABLE, contactInfo, where, selectionArgs);
    }

    protected Cursor query(String[] columns, String selection, String[] selectionArgs,
            String orderBy) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(EAB_CONTACT_TABLE, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * The SQL runs with no bind arguments, so it must be complete text with no ? placeholders.
     */
    protected Cursor rawQuery(String sql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.rawQuery(sql, null);
    }

    /**
     * Changes every row whose Uri matches. It returns 0 whatever number of rows changed, so
     * callers cannot learn from it whether the contact existed.
     */
    protected int updateContactInfo(String contactUri, ContentValues contactInfo)
    {
        String where = "Uri=?";
        String[] selectionArgs = {contactUri};
        update(contactInfo, where, selectionArgs);

        return 0;
    }

    /**
     * Returns false when no row matches; otherwise it compares the Uri read back from the matching
     * row with the argument.
     */
    protected boolean isExistContact(String contactUri)
    {
        EabContact contact = getContactInfo(contactUri);
        if (contact == null)
        {
            return false;
        }
        String uri = contact.getUri();

        return uri.equals(contactUri);
    }

    /**
     * Returns null when no row has this Uri. When several rows do, only the first row the cursor
     * yields is read.
     */
    protected EabContact getContactInfo(String contactUri)
    {
        EabContact contactInfo = null;
        String selectQuery = "SELECT "
                + "_id,Name,"
                + "NativeName,Account,"
                + "ServiceNumber,"
                + "Uri,WorkId,"
                + "Gender,Title,"
                + "Company,Department,"
                + "MobilePhone,FixedPhone,"
                + "OtherPhone"
                + ",Fax,Extension,"
                + "Email,ZipCode,"
                + "Address,"
                + "Signature,IsStranger"
                + " FROM " + EAB_CONTACT_TABLE
                + " WHERE Uri=?";
        // the uri is bound as an argument instead of being written into the statement
        SQLiteDatabase db = helper.getWritableDatabase();
        // String.valueOf turns a null contactUri into the text "null", so a null argument searches
        // for that literal Uri.
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(contactUri)});
        if (cursor != null)
        {
            // On an empty result, moveToFirst leaves the cursor after the last row, which the next
            // check uses to detect no match.
            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
                contactInfo = new EabContact();
                
                String name = cursor.getString(NAME_INDEX);
                String nativeName = cursor.getString(NATIVE_NAME_INDEX);
                String account = cursor.getString(ACCOUNT_INDEX);
                String serviceNumber = cursor.getString(SERVICE_NUMBER_INDEX);
                String uri = cursor.getString(URI_INDEX);
                String workId = cursor.getString(WORK_ID_INDEX);
                String gender = cursor.getString(GENDER_INDEX);
                String title = cursor.getString(TITLE_INDEX);
                String company = cursor.getString(COMPANY_INDEX);
                String department = cursor.getString(DEPARTMENT_INDEX);
                String mobilePhone = cursor.getString(MOBILE_PHONE_INDEX);
                String fixedPhone = cursor.getString(FIXED_PHONE_INDEX);
                String otherPhone = cursor.getString(OTHER_PHONE_INDEX);
                String fax = cursor.getString(FAX_INDEX);
                String extension = cursor.getString(EXTENSION_INDEX);
                String email = cursor.getString(EMAIL_INDEX);
                String zipcode = cursor.getString(ZIPCODE_INDEX);
                String address = cursor.getString(ADDRESS_INDEX);
                String signature = cursor.getString(SIGNATURE_INDEX);
                // Only the value 1 marks a stranger, so 0 and 2 both give false.
                int isStranger = cursor.getInt(IS_STRANGER_INDEX);
                
                contactInfo.setName(name);
                contactInfo.setNativeName(nativeName);
                contactInfo.setAccount(account);
                contactInfo.setServiceNumber(serviceNumber);
                contactInfo.setUri(uri);
                contactInfo.setWorkId(workId);
                contactInfo.setGender(gender);
                contactInfo.setTitle(title);
                contactInfo.setCompany(company);
                contactInfo.setDepartment(department);
                contactInfo.setMobilePhone(mobilePhone);
                contactInfo.setFixedPhone(fixedPhone);
                contactInfo.setOtherPhone(otherPhone);
                contactInfo.setFax(fax);
                contactInfo.setExtension(extension);
                contactInfo.setEmail(email);
                contactInfo.setZipcode(zipcode);
                contactInfo.setAddress(address);
                contactInfo.setSignature(signature);
                if (isStranger == 1) {
                    contactInfo.setIsStranger(true);
                } else {
                    contactInfo.setIsStranger(false);
                }

            }
            // The cursor is closed only after every field has been copied into the contact.
            cursor.close();
        }
        return contactInfo;
    }

    /**
     * Returns the Etag of the first row with this Uri, or null when none matches. Column index 1
     * is Etag because _id is requested first.
     */
    protected String getEtag(String contactUri) {
        String etag = null;
        String[] columns = { "_id", "Etag" };
        String selection = "Uri=?";
        String[] selectionArgs = { contactUri };
        Cursor cursor = query(columns, selection, selectionArgs,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                etag = cursor.getString(1);
            }
            cursor.close();
        }
        return etag;
    }

    /**
     * Works like getEtag: the first matching row's TimeStamp, or null when no row matches.
     */
    protected String getTimeStamp(String contactUri) {
        String timeStamp = null;
        String[] columns = { "_id",
                "TimeStamp" };
        String selection = "Uri=?";
        String[] selectionArgs = { contactUri };
        Cursor cursor = query(columns, selection, selectionArgs,
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                timeStamp = cursor.getString(1);
            }
            cursor.close();
        }
        return timeStamp;
    }

    /**
     * Returns every contact ordered by PinYin, though PinYin itself is not read. An empty table
     * gives an empty list, never null.
     */
    protected List<EabContactSummary> getContactSummaryList()
    {
        List<EabContactSummary> contactSummarys = new ArrayList<EabContactSummary>();
        String selectQuery = "SELECT "
                + "_id,Name,"
                + "Uri,Account,"
                + "SortKey"
                + " FROM " + EAB_CONTACT_TABLE
                + " ORDER BY PinYin";
        
        Cursor cursor = rawQuery(selectQuery);
        if (cursor != null)
        {
            cursor.moveToFirst();
            // Each pass reads the current row and then calls moveToNext, and moving past the last
            // row ends the loop.
            while (!cursor.isAfterLast())
            {
                EabContactSummary contactSummary = new EabContactSummary();
                String name = cursor.getString(1);
                String uri = cursor.getString(2);
                String account = cursor.getString(3);
                String sortKey = cursor.getString(4);
                
                contactSummary.setName(name);
                contactSummary.setUri(uri);
                contactSummary.setAccount(account);
                contactSummary.setSortKey(sortKey);
                contactSummarys.add(contactSummary);
                
                cursor.moveToNext();
            }
            cursor.close();
        }
        return contactSummarys;
    }

    /**
     * Unlike getContactInfo, a missing Uri still returns a summary object with no fields set, so a
     * null check cannot detect absence.
     */
    protected EabContactSummary getContactSummary(String contactUri)
    {
        EabContactSummary contactSummary = new EabContactSummary();
        String[] columns = {"_id", "Name", "Uri",
            "Account", "SortKey"};
        String selection = "Uri=?";
        String[] selectionArgs = {contactUri};
        Cursor cursor = query(columns, selection, selectionArgs, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            if (!cursor.isAfterLast())
            {
                String name = cursor.getString(1);
                String uri = cursor.getString(2);
                String account = cursor.getString(3);
                String sortKey = cursor.getString(4);
                
                contactSummary.setName(name);
                contactSummary.setUri(uri);
                contactSummary.setAccount(account);
                contactSummary.setSortKey(sortKey);
            }
            cursor.close();
        }
        return contactSummary;
    }

    /**
     * Builds one summary per URI in the group's mapping rows, in the order the mapping query
     * returns them. The PinYin order applies only inside each single-URI query, so the list is not
     * sorted by name. A URI with no contact row still gets a summary with only its Uri set.
     */
    protected List<EabContactSummary> getGroupContactSummaryList(String groupName)
    {
        List<EabContactSummary> contactSummarys = new ArrayList<EabContactSummary>();
        
        List<String> contactUriList = EabGroupMappingTable.getInstance().getContactUriList(groupName);
        // Counts members whose stored account is non-empty; for example, 5 URIs of which 3 have
        // accounts gives i = 3.
        int i = 0;
        for (String contactUri : contactUriList)
        {
            String[] columns = {"_id", "Name", "Account", "SortKey"};
            String selection = "Uri=?";
            String[] selectionArgs = {contactUri};
            Cursor cursor = query(columns, selection, selectionArgs,
                    "PinYin");
            String name;
            String account;
            String sortKey;
            if (cursor != null)
            {
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    name = cursor.getString(1);
                    account = cursor.getString(2);
                    sortKey = cursor.getString(3);
                }
                else
                {
                    name = null;
                    account = null;
                    sortKey = null;
                }
                cursor.close();
            }
            else
            {
                name = null;
                account = null;
                sortKey = null;
            }
            EabContactSummary contactSummary = new EabContactSummary();
            contactSummary.setName(name);
            contactSummary.setUri(contactUri);
            contactSummary.setAccount(account);
            contactSummary.setSortKey(sortKey);
            contactSummarys.add(contactSummary);
            if (account != null && account.length() != 0) {
                ++i;
            }
        }
        // some members have no stored account yet, fetch the group's contact info
        if (i < contactUriList.size()) {
            // With that example, 3 < 5 sends one batch request for the whole group rather than for
            // the 2 members lacking accounts. An empty group gives 0 < 0 and sends no request. The
            // returned list still holds the incomplete entries.
            SciAdapter.getInstance().batchGetContactInfo(groupName,
                    2);
        }
        return contactSummarys;
    }

    /**
     * Stamps the contact with the current system time from EabUtils. The key "Timestamp" differs
     * in case from the TimeStamp column, which SQLite accepts because column names are
     * case-insensitive.
     */
    protected int updateTimeStamp(String contactUri)
    {
        ContentValues contactInfo = new ContentValues();
        
        String timeStamp = EabUtils.getCurrentSysTime();
        contactInfo.put("Timestamp", timeStamp);
        updateContactInfo(contactUri, contactInfo);
        return 0;
    }

    /**
     * Matches the keyword anywhere in Name or Account; for example, "li" becomes "%li%" for both
     * placeholders. Any % or _ inside the keyword acts as a LIKE wildcard, and a null keyword
     * becomes "%null%".
     */
    protected List<EabContactSummary> searchContact(String keyword)
    {
        List<EabContactSummary> contactSummarys = new ArrayList<EabContactSummary>();
        String[] columns = {"_id", "Name", "Uri",
            "Account", "SortKey"};
        String selection = "Name LIKE ? OR Account LIKE ?";
        String[] selectionArgs = {"%" + keyword + "%", "%" + keyword + "%"};
        String orderBy = "PinYin";
        
        Cursor cursor = query(columns, selection, selectionArgs, orderBy);
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                EabContactSummary contactSummary = new EabContactSummary();
                String name = cursor.getString(1);
                String uri = cursor.getString(2);
                String account = cursor.getString(3);
                String sortKey = cursor.getString(4);

                contactSummary.setName(name);
                contactSummary.setUri(uri);
                contactSummary.setUri(uri);
                contactSummary.setAccount(account);
                contactSummary.setSortKey(sortKey);
                contactSummarys.add(contactSummary);
                
                cursor.moveToNext();
            }
            cursor.close();
        }
        return contactSummarys;
    }

    /**
     * Deletes every row with this Uri and leaves the group mapping rows untouched. It returns 0
     * regardless of the outcome.
     */
    protected int deleteContact(String contactUri)
    {
        String whereClause = "Uri=?";
        String[] whereArgs = {contactUri};
        delete(whereClause, whereArgs);
        return 0;
    }

    /**
     * Holds a contact Uri together with a flag saying whether a query on it is in progress. As an
     * inner class, each object is tied to an EabContactTable instance.
     */
    class QueryState
    {
        private String contactUri;
        private boolean isQuerying;

        protected QueryState(String contactUri, boolean isQuerying)
        {
            this.contactUri = contactUri;
            this.isQuerying = isQuerying;
        }

        protected void setContactUri(String contactUri)
        {
            this.contactUri = contactUri;
        }

        public String getContactUri()
        {
            return contactUri;
        }

        protected void setIsQuerying(boolean isQuerying)
        {
            this.isQuerying = isQuerying;
        }

        public boolean getIsQuerying()
        {
            return isQuerying;
        }
    }
}
