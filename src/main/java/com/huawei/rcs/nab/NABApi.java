/*
 * Runs address-book syncs for two services, NAB and CAB, each with its own start lock, running and
 * terminating flags, and a data lock over per-service caches. A sync starts through
 * invokeSyncByUI, CABSyncTask or the delayed cabSyncThread. startSync claims the running flag and
 * then calls SciNab.sync outside the lock. During the run the engine calls the sa* methods to
 * fetch raw contact ids and contact data, which are cached per service, and to report progress or
 * a device change. On success, nabSyncOKInThread writes the server's data into the contacts
 * provider; success, failure and termination all end in clearSync and a local broadcast.
 */
package com.huawei.rcs.nab;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciNab;
import com.huawei.sci.SciNabCb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Address-book sync with the network: NAB (service 0, a backup of the address book started by the
 * user) and CAB (service 1, buddy discovery, uploaded by the SDK after address-book changes and
 * logins when the user allows it). Contacts are named by their raw contact id (the LUID). The
 * engine (SciNab) asks for ids and data and reports through NabSyncCallback; results go out as
 * ContactSyncApi's local broadcasts.
 */
public class NABApi {
	private static final String TAG = "NABApi";

	/**
	 * Set once by getInstance. The constructor also fills the static mContext and mHandler that
	 * the static methods use, so getInstance must run before any sync, broadcast or delayed
	 * upload.
	 */
	static NABApi mInstance = null;
	private static Context mContext;

	/**
	 * A running flag is true from a successful claim in startSync until clearSync. A terminating
	 * flag is true only while terminateSync stops the engine, and during that time startSync
	 * answers CONTACTSYNC_OPERATE_SYNC_IS_TERMINATING.
	 */
	static volatile boolean nabSyncIsRunning = false;
	static volatile boolean nabSyncIsTerminating = false;
	static volatile boolean cabSyncIsRunning = false;
	static volatile boolean cabSyncIsTerminating = false;
	/**
	 * Set when a CAB start arrives while one is running. cabSyncOKInThread then posts one more
	 * upload ten seconds later, so several such requests during one run collapse into a single
	 * repeat.
	 */
	static volatile boolean isNeedUploadCabAgain = false;
	/**
	 * Sync type of the NAB run in progress, stored when startSync claims the run.
	 */
	static int nabSyncType;
	/** The user's answer to a device change: 1 continue, -1 terminate, 0 not asked yet. */
	static int cabSyncDeviceChangeContinue = 0;
	/**
	 * When false, broadcast drops every CAB event; NAB events are never dropped. UI calls set it
	 * true and CABSyncTask sets it false.
	 */
	static boolean isBroadcastStatusToUI = true;
	/**
	 * Value that isBroadcastStatusToUI takes when the user continues after a device change.
	 */
	static boolean broadcastStatusWhenDeviceChangeContinue = true;
	private static boolean isUserAllowCAB = false;

	/**
	 * Start locks order the claiming and releasing of the running and terminating flags. Data
	 * locks guard the caches below, which the engine callbacks fill and clearSync empties.
	 */
	static final Object nabStartLock = new Object();
	static final Object cabStartLock = new Object();
	static final Object nabContactsDataLock = new Object();
	static final Object cabContactsDataLock = new Object();
	/**
	 * Contact data handed to the engine, keyed by raw contact id; saGetContactsData fills it and
	 * clearSync empties it.
	 */
	static final Map<Long, SciNabCb.CONTACT_DATA> nabContactsDataMap = new HashMap<Long, SciNabCb.CONTACT_DATA>();
	static final Map<Long, SciNabCb.CONTACT_DATA> cabContactsDataMap = new HashMap<Long, SciNabCb.CONTACT_DATA>();
	/**
	 * Ids from the latest CAB id listing, replaced as a whole on each saGetContactsIDList call for
	 * CAB.
	 */
	static final List<Long> cabContactIdList = new ArrayList<Long>();
	/**
	 * Queued writes, each a map with the keys iOperType and data; nabSyncOKInThread replays the
	 * NAB list into the address book.
	 */
	static final List<Map<String, Object>> nabSaveContactDatas = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> cabSaveContactDatas = new ArrayList<Map<String, Object>>();
	static final List<Long> nabSaveWillUpdateContactLists = new ArrayList<Long>();
	static final List<Long> cabSaveWillUpdateContactLists = new ArrayList<Long>();

	/**
	 * Main-looper handler created by the constructor. It runs the delayed CAB runnable and is also
	 * passed to the address-book observer.
	 */
	static Handler mHandler;
	/**
	 * A single shared instance, so invokeCabSyncbySDKDelayed can cancel a pending post of it
	 * before posting again.
	 */
	static final Runnable cabSyncThread = new CabSyncRunnable();

	/** Starts a CAB upload chosen by the SDK, whose results the UI does not hear of. */
	static class CABSyncTask {
		/**
		 * The UI flag is cleared before the thread starts, so this run's CAB events stay silent
		 * until a UI call sets the flag back.
		 */
		void execute() {
			isBroadcastStatusToUI = false;
			invokeCabSyncInThread(ContactSyncApi.CONTACTSYNC_SDK_SELECTED_SYNC);
		}
	}

	/**
	 * Registers the engine callback, an observer on the contacts URI and its descendants, and a
	 * receiver for login status changes. Because getInstance builds only one instance, each
	 * registration happens once.
	 */
	private NABApi(Context context) {
		mContext = context;
		mHandler = new Handler(Looper.getMainLooper());
		// Must be in place before any SciNab.sync, since the engine reports back only through this
		// callback.
		SciNabCb.setCallback(new NabSyncCallback());
		context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
				new NabAddressBookObserver(this, mHandler));
		LocalBroadcastManager.getInstance(context).registerReceiver(new NabConnectStatusReceiver(this),
				new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
	}

	/**
	 * Synchronized so that two first calls cannot build two instances and register everything
	 * twice; after the first call the context argument is ignored.
	 */
	public static synchronized NABApi getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NABApi(context);
		}
		return mInstance;
	}

	public static boolean getIsUserAllowCAB() {
		return isUserAllowCAB;
	}

	public static void setIsUserAllowCAB(boolean allow) {
		isUserAllowCAB = allow;
	}

	/**
	 * NAB runs on the caller's thread and returns startSync's code. CAB moves to a new thread and
	 * always returns OK, so its start result never reaches the caller.
	 */
	public static int invokeSyncByUI(int serviceType, int syncType) {
		isBroadcastStatusToUI = true;
		if (serviceType == ContactSyncApi.CONTACTSYNC_SERVICE_NAB) {
			return startSync(serviceType, syncType);
		}
		invokeCabSyncInThread(syncType);
		return ContactSyncApi.CONTACTSYNC_OPERATE_OK;
	}

	/**
	 * Starts a new thread on every call. Overlapping CAB starts are settled inside startSync,
	 * where the later one sets isNeedUploadCabAgain.
	 */
	static void invokeCabSyncInThread(final int syncType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				startSync(ContactSyncApi.CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY, syncType);
			}
		}).start();
	}

	/**
	 * Reposting restarts the countdown. For example, a call with 5 and then one with 10 seconds
	 * produce a single run, 10 seconds after the second call. The multiplication is done in long,
	 * so large second counts do not overflow.
	 */
	public static void invokeCabSyncbySDKDelayed(int seconds) {
		mHandler.removeCallbacks(cabSyncThread);
		mHandler.postDelayed(cabSyncThread, seconds * 1000L);
	}

	/**
	 * Under the service's start lock: refuse while terminating, refuse a second start (for CAB,
	 * also asking for one more upload later), otherwise claim the running flag. The engine is
	 * called after the lock is released.
	 */
	private static int startSync(int serviceType, int syncType) {
		boolean nab = serviceType == ContactSyncApi.CONTACTSYNC_SERVICE_NAB;
		synchronized (nab ? nabStartLock : cabStartLock) {
			if (nab ? nabSyncIsTerminating : cabSyncIsTerminating) {
				return ContactSyncApi.CONTACTSYNC_OPERATE_SYNC_IS_TERMINATING;
			}
			if (nab ? nabSyncIsRunning : cabSyncIsRunning) {
				if (!nab) {
					isNeedUploadCabAgain = true;
				}
				return ContactSyncApi.CONTACTSYNC_OPERATE_START_CALL_TWICE;
			}
			if (nab) {
				nabSyncIsRunning = true;
				nabSyncType = syncType;
			} else {
				cabSyncIsRunning = true;
				// A fresh CAB run covers any earlier request for a repeat.
				isNeedUploadCabAgain = false;
			}
		}
		if (SciNab.sync(serviceType, syncType) != 0) {
			LogApi.d(TAG, "startSync failed, serviceType " + serviceType);
			// Releases the claim; without this the running flag would stay set and every later
			// start would get START_CALL_TWICE.
			clearSync(serviceType);
			return ContactSyncApi.CONTACTSYNC_OPERATE_FAILED;
		}
		return ContactSyncApi.CONTACTSYNC_OPERATE_OK;
	}

	/**
	 * Empties the service's caches and drops its running flag under the data lock, not the start
	 * lock. Called after a failed start, after termination and after success.
	 */
	private static void clearSync(int serviceType) {
		if (serviceType == ContactSyncApi.CONTACTSYNC_SERVICE_NAB) {
			synchronized (nabContactsDataLock) {
				nabContactsDataMap.clear();
				nabSaveContactDatas.clear();
				nabSaveWillUpdateContactLists.clear();
				nabSyncIsRunning = false;
			}
		} else {
			synchronized (cabContactsDataLock) {
				cabContactsDataMap.clear();
				cabContactIdList.clear();
				cabSaveContactDatas.clear();
				cabSaveWillUpdateContactLists.clear();
				cabSyncIsRunning = false;
			}
		}
	}

	/**
	 * Returns at once unless a sync is running. The terminating flag stays set while the engine
	 * stops and the caches clear, so a start in that window is refused instead of running into the
	 * clean-up; the terminate event follows.
	 */
	public static void terminateSync(int serviceType) {
		boolean nab = serviceType == ContactSyncApi.CONTACTSYNC_SERVICE_NAB;
		synchronized (nab ? nabStartLock : cabStartLock) {
			if (!(nab ? nabSyncIsRunning : cabSyncIsRunning)) {
				return;
			}
			if (nab) {
				nabSyncIsTerminating = true;
			} else {
				cabSyncIsTerminating = true;
			}
		}
		SciNab.stopSync(serviceType);
		clearSync(serviceType);
		if (nab) {
			nabSyncIsTerminating = false;
		} else {
			cabSyncIsTerminating = false;
		}
		broadcast(new Intent(ContactSyncApi.EVENT_CONTACTSYNC_TERMINATE_OK), serviceType);
	}

	/**
	 * Same as terminateSync, but the engine stop and the clean-up run on a new thread.
	 */
	public static void terminateSyncInThread(final int serviceType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				terminateSync(serviceType);
			}
		}).start();
	}

	public static void terminateSyncWhenDeviceChange() {
		// The user's answer is stored before terminating; whether the terminate event reaches the
		// UI still depends on isBroadcastStatusToUI.
		cabSyncDeviceChangeContinue = -1;
		terminateSync(ContactSyncApi.CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY);
	}

	/** The user chose to go on after a device change: the buddy list is fetched from the server again. */
	public static void continueSyncWhenDeviceChange() {
		cabSyncDeviceChangeContinue = 1;
		isBroadcastStatusToUI = broadcastStatusWhenDeviceChangeContinue;
		invokeCabSyncInThread(ContactSyncApi.CONTACTSYNC_REFRESH_FROM_SERVER_SYNC);
	}

	/**
	 * Every intent that is sent carries the service type, so one receiver can tell NAB events from
	 * CAB events.
	 */
	private static void broadcast(Intent intent, int serviceType) {
		if (serviceType == ContactSyncApi.CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY && !isBroadcastStatusToUI) {
			return;
		}
		intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_SERVICE_TYPE, serviceType);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * failedStage and failedReason travel as the failed-type and failed-code extras.
	 */
	static void broadcastSyncFailed(int serviceType, int failedStage, int failedReason) {
		Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_FAILED);
		intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_FAILED_TYPE, failedStage);
		intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_FAILED_CODE, failedReason);
		broadcast(intent, serviceType);
	}

	/**
	 * Always returns 0 to the engine, whether or not the event was actually sent.
	 */
	static int saSyncProgress(int serviceType, int progress) {
		Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_PROGRESS);
		intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_PROGRESS, progress);
		broadcast(intent, serviceType);
		return 0;
	}

	/** The server reports another device: the UI is asked to continue or terminate. */
	static void saCabSyncServiceChange(int serverState) {
		Intent intent = new Intent(ContactSyncApi.EVENT_CONTACTSYNC_DEVICE_CHANGE);
		intent.putExtra(ContactSyncApi.PARAM_CONTACTSYNC_FAILED_CODE, serverState);
		broadcast(intent, ContactSyncApi.CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY);
	}

	/** Raw contact ids of the address book's phone rows, each once. */
	static long[] saGetContactsIDList(int serviceType) {
		// LinkedHashSet keeps first-seen order and drops repeats from contacts with several
		// numbers; for example, rows for ids 7, 7, 9 give [7, 9].
		Set<Long> ids = new LinkedHashSet<Long>();
		Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.RAW_CONTACT_ID }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ids.add(cursor.getLong(0));
				}
			} finally {
				cursor.close();
			}
		}
		// For CAB the id list is also kept, replacing the previous run's list.
		if (serviceType == ContactSyncApi.CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY) {
			synchronized (cabContactsDataLock) {
				cabContactIdList.clear();
				cabContactIdList.addAll(ids);
			}
		}
		long[] result = new long[ids.size()];
		int i = 0;
		for (Long id : ids) {
			result[i++] = id;
		}
		return result;
	}

	/** Name and numbers of one raw contact, by phone type; 1 when it has no phone row. */
	static int saGetContactsData(int serviceType, long rawContactId, SciNabCb.CONTACT_DATA[] contactData) {
		// Built from the first row only, so the name comes from that row; later rows only add
		// numbers.
		SciNabCb.CONTACT_DATA data = null;
		Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE }, Phone.RAW_CONTACT_ID + "=?",
				new String[] { String.valueOf(rawContactId) }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					if (data == null) {
						data = new SciNabCb.CONTACT_DATA();
						data.pcLuId = String.valueOf(rawContactId);
						data.rawContactID = rawContactId;
						data.pcName = cursor.getString(0);
					}
					String number = cursor.getString(1);
					// One slot per type. A second mobile number overwrites the first, and every
					// type other than mobile, home or work goes to pcOtherPhone, where the last
					// such row wins.
					switch (cursor.getInt(2)) {
					case Phone.TYPE_MOBILE:
						data.pcMobile = number;
						break;
					case Phone.TYPE_HOME:
						data.pcHomeTel = number;
						break;
					case Phone.TYPE_WORK:
						data.pcCompanyTel = number;
						break;
					default:
						data.pcOtherPhone = number;
						break;
					}
				}
			} finally {
				cursor.close();
			}
		}
		// When there are no phone rows or the cursor is null, nothing is cached and contactData is
		// left as it was.
		if (data == null) {
			return 1;
		}
		// The entry is cached under the service's data lock before it is handed back through the
		// one-slot array.
		Object lock = serviceType == ContactSyncApi.CONTACTSYNC_SERVICE_NAB ? nabContactsDataLock : cabContactsDataLock;
		synchronized (lock) {
			(serviceType == ContactSyncApi.CONTACTSYNC_SERVICE_NAB ? nabContactsDataMap : cabContactsDataMap)
					.put(rawContactId, data);
		}
		contactData[0] = data;
		return 0;
	}

	/** A contact new to this phone gets an empty raw contact, whose id becomes its LUID. */
	static String createLuId(SciNabCb.CONTACT_DATA contactData) {
		// The inserted row has no values; it gains a name and numbers only when saveContactData
		// later writes for this id. An empty string is returned when the insert gives no uri.
		Uri uri = mContext.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
		return uri == null ? "" : String.valueOf(ContentUris.parseId(uri));
	}

	/** Writes what the server sent into the address book, then reports the sync done. */
	static void nabSyncOKInThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole queue is written while holding the data lock, so a clearSync on
				// another thread waits until the writes end. The success event is sent only after
				// the caches are cleared.
				synchronized (nabContactsDataLock) {
					for (Map<String, Object> item : nabSaveContactDatas) {
						saveContactData((Integer) item.get("iOperType"), (SciNabCb.CONTACT_DATA) item.get("data"));
					}
				}
				clearSync(ContactSyncApi.CONTACTSYNC_SERVICE_NAB);
				broadcast(new Intent(ContactSyncApi.EVENT_CONTACTSYNC_OK), ContactSyncApi.CONTACTSYNC_SERVICE_NAB);
			}
		}).start();
	}

	static void cabSyncOKInThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Clearing first releases cabSyncIsRunning, so the repeat scheduled below can
				// claim it.
				clearSync(ContactSyncApi.CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY);
				broadcast(new Intent(ContactSyncApi.EVENT_CONTACTSYNC_OK),
						ContactSyncApi.CONTACTSYNC_SERVICE_PUSH_BUDDY_DISCOVERY);
				if (isNeedUploadCabAgain) {
					isNeedUploadCabAgain = false;
					// Posts cabSyncThread with a ten-second delay, replacing any pending post.
					invokeCabSyncbySDKDelayed(10);
				}
			}
		}).start();
	}

	/** Added and changed contacts get their name and phone numbers; deleted ones are removed. */
	private static void saveContactData(int operType, SciNabCb.CONTACT_DATA data) {
		ContentResolver resolver = mContext.getContentResolver();
		// pcLuId must parse as a long; any other text throws NumberFormatException here.
		long rawContactId = Long.parseLong(data.pcLuId);
		// A delete removes the raw contact together with all of its data rows.
		if (operType == SciNabCb.OPER_DEL) {
			resolver.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId), null,
					null);
			return;
		}
		// A modify first deletes every data row of the contact, so the inserts below replace the
		// old data; for other types the rows are only added.
		if (operType == SciNabCb.OPER_MODIFY) {
			resolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=?",
					new String[] { data.pcLuId });
		}
		ContentValues name = new ContentValues();
		name.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		name.put(StructuredName.DISPLAY_NAME, data.pcName);
		resolver.insert(ContactsContract.Data.CONTENT_URI, name);
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		phone.put(Phone.NUMBER, data.pcMobile);
		phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
		resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
		// Home, work and other numbers are written only when set.
		insertPhone(resolver, rawContactId, data.pcHomeTel, Phone.TYPE_HOME);
		insertPhone(resolver, rawContactId, data.pcCompanyTel, Phone.TYPE_WORK);
		insertPhone(resolver, rawContactId, data.pcOtherPhone, Phone.TYPE_OTHER);
	}

	/**
	 * A null number writes nothing, while an empty string still writes a row.
	 */
	private static void insertPhone(ContentResolver resolver, long rawContactId, String number, int type) {
		if (number == null) {
			return;
		}
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		phone.put(Phone.NUMBER, number);
		phone.put(Phone.TYPE, type);
		resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
	}
}
