package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Singleton over the "EabStrangerTable" SQLite table, keyed in lookups by the Uri column.
 * getContactInfo here is the fallback EabManager uses when the contact table has no row.
 */
public class EabStrangerTable {
	protected static final String TAG = "EAB_EabStrangerTable";

	// /< EAB stranger Table: designate the table name is "EabStrangerTable"
	protected static final String EAB_STRANGER_TABLE = "EabStrangerTable";

	// /< SQL command of creation stranger table
	protected static final String EAB_SQL_CREATE_STRANGER_TABLE = "CREATE TABLE "
			+ EAB_STRANGER_TABLE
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
			+ ",  Etag TEXT" + ",  TimeStamp TEXT" + "); ";

	// /< SQL command of deleting stranger table
	protected static final String EAB_SQL_DROP_STRANGER_TABLE = "DROP TABLE IF EXISTS "
			+ EAB_STRANGER_TABLE;

	// /< the index of contact information
	private static final int ID_INDEX = 0;
	/**
	 * These indices follow the projection in getContactInfo, not the table's column order. The
	 * projection skips PinYin and SortKey, so IsStranger is 20 here although it is the 23rd table
	 * column. Changing the projection means renumbering these.
	 */
	private static final int NAME_INDEX = 1;
	private static final int NATIVE_NAME_INDEX = 2;
	private static final int ACCOUNT_INDEX = 3;
	private static final int SERVICE_NUMBER_INDEX = 4;
	private static final int URI_INDEX = 5;
	private static final int WORK_ID_INDEX = 6;
	private static final int GENDER_INDEX = 7;
	private static final int TITLE_INDEX = 8;
	private static final int COMPANY_INDEX = 9;
	private static final int DEPARTMENT_INDEX = 10;
	private static final int MOBILE_PHONE_INDEX = 11;
	private static final int FIXED_PHONE_INDEX = 12;
	private static final int OTHER_PHONE_INDEX = 13;
	private static final int FAX_INDEX = 14;
	private static final int EXTENSION_INDEX = 15;
	private static final int EMAIL_INDEX = 16;
	private static final int ZIPCODE_INDEX = 17;
	private static final int ADDRESS_INDEX = 18;
	private static final int SIGNATURE_INDEX = 19;
	private static final int IS_STRANGER_INDEX = 20;

	// /< Instance for EabStrangerTable
	private static EabStrangerTable instance = null;

	// /< Handle of database helper
	private static EabDatabaseHelper helper = null;

	/**
	 * Method: createInstance Description: create an object of type
	 * EabStrangerTable
	 * 
	 * @param helper
	 *            the database helper
	 */
	protected static synchronized void createInstance(EabDatabaseHelper helper) {

		// Only the first call builds the instance. Later calls ignore their helper, so use
		// setHelper to switch databases.
		if (instance == null) {
			instance = new EabStrangerTable(helper);
		}
	}

	/**
	 * Method: getInstance Description: get instance for EabStrangerTable
	 */
	protected static EabStrangerTable getInstance() {
		// Returns null until createInstance has run. EabManager calls methods on the result
		// directly.
		return instance;
	}

	/*
	 * Constructor for EabStrangerTable
	 */
	private EabStrangerTable(EabDatabaseHelper helper) {
		// helper is static, so this and setHelper replace the helper for every use of the class.
		this.helper = helper;
	}

	/**
	 * Method: setHelper Description: set helper to an input values
	 * 
	 * @param helper
	 *            the database helper
	 */
	protected void setHelper(EabDatabaseHelper helper) {
		this.helper = helper;
	}

	/**
	 * Method: insert Description: insert a record. Related Database Table:
	 * Table "EabStrangerTable"
	 * 
	 * @param value
	 *            insertion key-value pair
	 */
	protected void insert(ContentValues value) {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.insert(EAB_STRANGER_TABLE, null, value);
	}

	/**
	 * Method: delete Description: delete records. Related Database Table:
	 * Table "EabStrangerTable"
	 * 
	 * @param where
	 *            constraint condition
	 * @param whereArgs
	 *            condition argument
	 */
	protected void delete(String where, String[] whereArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.delete(EAB_STRANGER_TABLE, where, whereArgs);
	}

	/**
	 * Method: update Description: update records. Related Database Table:
	 * Table "EabStrangerTable"
	 * 
	 * @param value
	 *            update key-value pair
	 * @param where
	 *            constraint condition
	 * @param whereArgs
	 *            condition argument
	 */
	protected void update(ContentValues value, String where, String[] whereArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.update(EAB_STRANGER_TABLE, value, where, whereArgs);
	}

	/**
	 * Method: query Description: query records. Related Database Table:
	 * Table "EabStrangerTable"
	 * 
	 * @param projection
	 *            return projection
	 * @param where
	 *            constraint condition
	 * @param whereArgs
	 *            condition argument
	 * @param order
	 *            order
	 */
	protected Cursor query(String[] projection, String where,
			String[] whereArgs, String order) {
		// Reads also open the writable database, sharing one handle with writes.
		SQLiteDatabase database = helper.getWritableDatabase();
		return database.query(EAB_STRANGER_TABLE, projection, where,
				whereArgs, null, null, order);
	}

	/**
	 * Method: rawQuery Description: run a raw sql query. Related Database
	 * Table: Table "EabStrangerTable"
	 * 
	 * @param sql
	 *            sql command
	 */
	protected Cursor rawQuery(String sql) {
		SQLiteDatabase database = helper.getWritableDatabase();
		return database.rawQuery(sql, null);
	}

	/**
	 * Function name: updateContactInfo
	 * 
	 * @param uri
	 *            contact uri
	 * @param value
	 *            -Content Value
	 * @return 0
	 */
	protected int updateContactInfo(String uri, ContentValues value) {
		// /< Update contact information in database
		this.update(value, "Uri=?", new String[] { uri });
		// Always returns 0, whether or not a row matched the uri.
		return 0;
	}

	/**
	 * Function name: isExistContact
	 * 
	 * @param uri
	 *            contact uri
	 * @return true or false
	 */
	protected boolean isExistContact(String uri) {
		EabContact contact = this.getContactInfo(uri);
		if (contact != null) {
			// The row was already matched on Uri=?, so this comparison only repeats that match
			// against the stored value.
			if (contact.getUri().equals(uri)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Function name: getContactInfo Get the contact information in the database
	 * 
	 * @param uri
	 *            contact uri
	 * @return contact information
	 */
	protected EabContact getContactInfo(String uri) {
		EabContact contact = null;
		// /< Get contact information; the uri is bound as an argument, a null
		// /< uri is looked up as the text "null"
		Cursor cursor = this.query(new String[] { "_id", "Name", "NativeName",
				"Account", "ServiceNumber", "Uri", "WorkId", "Gender", "Title",
				"Company", "Department", "MobilePhone", "FixedPhone",
				"OtherPhone", "Fax", "Extension", "Email", "ZipCode",
				"Address", "Signature", "IsStranger" }, "Uri=?",
				new String[] { String.valueOf(uri) }, null);

		if (cursor != null) {
			// /< move to the first row
			cursor.moveToFirst();

			// Only the first row with this uri is used. With no row the result stays null.
			if (!cursor.isAfterLast()) {
				contact = new EabContact();
				int is_stranger = 0;
				String name = cursor.getString(NAME_INDEX);
				String native_name = cursor.getString(NATIVE_NAME_INDEX);
				String account = cursor.getString(ACCOUNT_INDEX);
				String service = cursor.getString(SERVICE_NUMBER_INDEX);
				String contact_uri = cursor.getString(URI_INDEX);
				String work_id = cursor.getString(WORK_ID_INDEX);
				String gender = cursor.getString(GENDER_INDEX);
				String title = cursor.getString(TITLE_INDEX);
				String company = cursor.getString(COMPANY_INDEX);
				String department = cursor.getString(DEPARTMENT_INDEX);
				String mobile_phone = cursor.getString(MOBILE_PHONE_INDEX);
				String fixed_phone = cursor.getString(FIXED_PHONE_INDEX);
				String other_phone = cursor.getString(OTHER_PHONE_INDEX);
				String fax = cursor.getString(FAX_INDEX);
				String extension = cursor.getString(EXTENSION_INDEX);
				String email = cursor.getString(EMAIL_INDEX);
				String zipcode = cursor.getString(ZIPCODE_INDEX);
				String address = cursor.getString(ADDRESS_INDEX);
				String signature = cursor.getString(SIGNATURE_INDEX);
				// Only the stored value 1 marks a stranger; any other value maps to false.
				is_stranger = cursor.getInt(IS_STRANGER_INDEX);

				// /< set the contact information
				contact.setName(name);
				contact.setNativeName(native_name);
				contact.setAccount(account);
				contact.setServiceNumber(service);
				contact.setUri(contact_uri);
				contact.setWorkId(work_id);
				contact.setGender(gender);
				contact.setTitle(title);
				contact.setCompany(company);
				contact.setDepartment(department);
				contact.setMobilePhone(mobile_phone);
				contact.setFixedPhone(fixed_phone);
				contact.setOtherPhone(other_phone);
				contact.setFax(fax);
				contact.setExtension(extension);
				contact.setEmail(email);
				contact.setZipcode(zipcode);
				contact.setAddress(address);
				contact.setSignature(signature);
				contact.setAddress(address);
				if (is_stranger == 1) {
					contact.setIsStranger(true);
				} else {
					contact.setIsStranger(false);
				}
			}
			cursor.close();
		}

		return contact;
	}

	/**
	 * Function name: updateTimeStamp
	 * 
	 * @param uri
	 *            contact uri
	 * @return 0
	 */
	protected int updateTimeStamp(String uri) {
		ContentValues value = new ContentValues();
		// /< Put the current time as timestamp
		value.put("Timestamp", EabUtils.getCurrentSysTime());
		// /< Update contact information to database
		this.updateContactInfo(uri, value);

		return 0;
	}

}
