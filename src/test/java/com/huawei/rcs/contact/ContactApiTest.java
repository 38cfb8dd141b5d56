/*
 * Checks the contact layer against a fake system contacts store holding three people, one of them
 * starred. It covers sorted listing, initial-letter and substring search, dial search, favourites,
 * capability and presence queries, my-info updates, reloading after a change notification,
 * parcelling and a database upgrade. setUp fills the store and logs the engine in before
 * ContactApi.init, so init already sees the data. What was persisted is read back through content
 * URIs, after row waits on CapabilityApi's executor.
 */
package com.huawei.rcs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Contact lists, search and favourites over the system contacts; capabilities, presence, my info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactApiTest {
    private Context context;
    /**
     * Collects the my-info result broadcasts registered for in setUp.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SystemContactsProvider contacts = SystemContactsProvider.install();
        // The last argument marks this contact as a favourite. It is the only favourite at the
        // start, as listsSearchesAndFavourites expects.
        contacts.addContact(1, "张三", "ZHANG 张 SAN 三", "13800000001", true);
        contacts.addContact(2, "Tom Lee", "Tom Lee", "13800000002", false);
        contacts.addContact(3, "李四", "LI 李 SI 四", "13800000003", false);
        Robolectric.setupContentProvider(CapabilityProvider.class, "com.huawei.rcs.contact");
        SciLoginUserInfo me = new SciLoginUserInfo();
        me.userName = "13900000000";
        // The engine login supplies the own number that later appears as sip_number in the my-info
        // row.
        SciLogin.login(me, new SciCfgLogin());
        // ContactApi is initialised after the contacts are added, so its first load already holds
        // all three.
        ContactApi.init(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(ContactApi.EVENT_UPDATE_MYINFO_RESULT));
    }

    /**
     * Reduces summaries to display names, so lists can be compared in order as plain strings.
     */
    private static List<String> names(List<ContactSummary> list) {
        List<String> names = new ArrayList<>();
        for (ContactSummary summary : list) {
            names.add(summary.getDisplayName());
        }
        return names;
    }

    private Cursor row(String uri) throws Exception {
        // Waits for an empty task submitted behind any earlier work on the same executor. This
        // acts as a barrier, so queued database writes have run before the provider is read.
        CapabilityApi.mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        Cursor cursor = context.getContentResolver().query(android.net.Uri.parse(uri), null, null, null, null);
        // Fails when the table is empty. On success the cursor sits on the first row, and the
        // caller must close it.
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void listsSearchesAndFavourites() {
        // The order follows the sort keys, not the display names. LI, Tom and ZHANG sort L before
        // T before Z, which puts the two Chinese names on either side of Tom Lee.
        assertEquals(List.of("李四", "Tom Lee", "张三"), names(ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_ALL)));

        // "zs" matches the first letters of ZHANG and SAN in the sort key. The expected match end
        // of 2 equals the length of the query.
        List<ContactSummary> byInitials = ContactApi.searchContact("zs", ContactApi.LIST_FILTER_ALL);
        assertEquals(List.of("张三"), names(byInitials));
        assertEquals(2, byInitials.get(0).getSearchMatchEnd());
        // A lower-case substring of the Latin name also finds the contact, so this search ignores
        // case on that key.
        assertEquals(List.of("Tom Lee"), names(ContactApi.searchContact("lee", ContactApi.LIST_FILTER_ALL)));

        List<Phone> dialed = ContactApi.searchPhone("54", ContactApi.LIST_FILTER_ALL, true);
        // With the last argument true, the test expects the third contact's number as the first
        // dial-search hit.
        assertEquals("13800000003", dialed.get(0).getNumber());

        assertEquals(List.of("张三"), names(ContactApi.getFavoriteContactList(ContactApi.LIST_FILTER_ALL)));
        // Adding contact 2 makes two favourites, together with the starred contact from setUp.
        ContactApi.addFavoriteContact(2);
        assertTrue(ContactApi.isFavoriteContact(2));
        assertEquals(2, ContactApi.getFavoriteContactList(ContactApi.LIST_FILTER_ALL).size());
    }

    @Test
    public void capabilityQueryMakesAnOnlineRcsUser() throws Exception {
        ContactApi.getPhone("13800000002").checkRcsUser(context);

        // The phone is fetched again rather than reused, so the checks read what the capability
        // query stored for this number.
        Phone phone = ContactApi.getPhone("13800000002");
        assertTrue(phone.isRcsUser());
        assertEquals(ContactApi.STAT_ONLINE, phone.getStatus());
        assertTrue(phone.getCapability().isSuptIm());
        // Only the queried number became an RCS user, so the RCS filter lists just that contact.
        assertEquals(List.of("Tom Lee"), names(ContactApi.getContactSummaryList(ContactApi.LIST_FILTER_RCS)));
        Cursor capability = row("content://org.gsma.joyn.contact/capability");
        // The capability row stores the bare number in only_number, not a URI.
        assertEquals("13800000002", capability.getString(capability.getColumnIndex("only_number")));
        assertEquals(0, capability.getInt(capability.getColumnIndex("iRCSType")));
        capability.close();
    }

    @Test
    public void myInfoUpdateIsStoredAndReported() throws Exception {
        // 0 is the success result of updating the nickname item.
        assertEquals(0, new MyInfo().updateItem(context, SciCapq.EN_CAPQ_PRES_UPLOAD_NICKNAME, "Zhang"));

        // Both the in-memory presence and the stored my-info row must carry the new nickname.
        assertEquals("Zhang", ContactApi.getMyInfo().getMyPresence().getItemString(1));
        Cursor myInfo = row("content://org.gsma.joyn.contact/myinfo");
        assertEquals("Zhang", myInfo.getString(myInfo.getColumnIndex("nickName")));
        // sip_number is the own number from the engine login in setUp.
        assertEquals("13900000000", myInfo.getString(myInfo.getColumnIndex("sip_number")));
        myInfo.close();
        // The result broadcast is delivered through the main looper, so it is in received only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1L, received.get(0).getLongExtra(ContactApi.PARAM_MYINFO_TYPE, -1));
    }

    @Test
    public void aContactAddedAfterAnEmptyStartIsListedOnceNotified() throws Exception {
        // Replaces the store from setUp with an empty one and re-initialises, so ContactApi starts
        // with no contacts.
        SystemContactsProvider contacts = SystemContactsProvider.install();
        ContactApi.init(context);
        contacts.addContact(4, "王五", "WANG 王 WU 五", "13800000004", false);
        // Adding a row to the fake store does not notify anyone by itself. This change
        // notification on the phone URI is what prompts ContactApi to reload, and idling runs that
        // reload.
        context.getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        // "ww" is the initials of WANG and WU in the new contact's sort key.
        assertEquals(List.of("王五"), names(ContactApi.searchContact("ww", ContactApi.LIST_FILTER_ALL)));
    }

    @Test
    public void contactInfoWithCapabilitiesSurvivesAParcel() {
        ContactInfo info = new ContactInfo("13800000002", 2);
        info.setCapabilities(new Capabilities());
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start of what was just written.
        parcel.setDataPosition(0);

        ContactInfo copy = ContactInfo.CREATOR.createFromParcel(parcel);
        assertEquals("13800000002", copy.getContact());
        // Capabilities set before writing must come back non-null, so they are part of the
        // parcelled data.
        assertNotNull(copy.getCapabilities());
    }

    @Test
    public void aVersion3DatabaseGainsPresenceNoteNames() throws Exception {
        File file = context.getDatabasePath("u3.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase v3 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // These tables reproduce the version 3 schema, in which Presence has no noteName column.
        v3.execSQL("CREATE TABLE FavouriteContact (_id INTEGER PRIMARY KEY AUTOINCREMENT, ContactId INTEGER)");
        v3.execSQL("CREATE TABLE Capability (_id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT,"
                + " iActiveStatus INTEGER, iRCSType INTEGER, iLastCheckTime LONG, bIsSuptIm INTEGER, bIsSuptFt INTEGER,"
                + " bIsSuptIs INTEGER, bIsSuptVs INTEGER, bIsSuptSp INTEGER, bIsSuptDp INTEGER, bIsSuptMt INTEGER,"
                + " bIsSuptCs INTEGER, bIsSuptAc INTEGER, bIsSuptVc INTEGER, bIsSuptSms INTEGER, bIsSuptLs INTEGER,"
                + " bIsSuptNab INTEGER, bIsSuptPs INTEGER)");
        v3.execSQL("CREATE TABLE Presence (_id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT, relation INTEGER,"
                + " userType INTEGER, sGroup TEXT, ideviceType INTEGER, autoDiscoveryFlag INTEGER, iconPath TEXT,"
                + " iconEtag TEXT, iconMD5 TEXT, HDIconPath TEXT, HDIconEtag TEXT, nickName TEXT, homePage TEXT,"
                + " socialNetwork TEXT, note TEXT, bRead INTEGER)");
        v3.execSQL("CREATE TABLE MyInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT, iconPath TEXT,"
                + " iconEtag TEXT, HDIconPath TEXT, HDIconEtag TEXT, nickName TEXT, homePage TEXT, socialNetwork TEXT,"
                + " note TEXT, status INTEGER)");
        v3.execSQL("CREATE TABLE CABContact (_id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER, name TEXT,"
                + " contact_id LONG, raw_contact_id LONG, phones TEXT)");
        v3.execSQL("INSERT INTO Presence (sip_number, nickName) VALUES ('13800000002', 'Tom')");
        // The stored version of 3 is what the test expects to trigger the upgrade when the
        // provider opens this file.
        v3.setVersion(3);
        v3.close();

        // Switches the provider to the file made above. The name is given without the .db suffix
        // that getDatabasePath used.
        CapabilityProvider.changeDB(context, "u3");

        // The row inserted into the old Presence table must survive the upgrade.
        Cursor presence = row("content://org.gsma.joyn.contact/presence");
        assertEquals("Tom", presence.getString(presence.getColumnIndex("nickName")));
        // getColumnIndexOrThrow throws if noteName is missing. This passes only when the upgrade
        // added the column and left it null for old rows.
        assertNull(presence.getString(presence.getColumnIndexOrThrow("noteName")));
        presence.close();
    }
}
