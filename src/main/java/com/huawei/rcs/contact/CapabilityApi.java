/*
 * Keeps the capability and presence caches behind the engine's SciCapq callbacks. createInstance
 * builds one instance, which reads my SIP uri from the login, registers CapqCallback and listens
 * for failed-message broadcasts. From then on the engine drives it: CapqCallback fills the maps
 * keyed by only-uri, queues provider rows through updateDB, and sends local broadcasts that the UI
 * answers by calling the getters and list builders. Strangers and recommends share one descending
 * counter of negative ids, mapped back to only-uris by strangerId. The maps are concurrent because
 * the callbacks, the worker executor and the reader threads all touch them.
 */
package com.huawei.rcs.contact;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCapqCb;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciSys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Capabilities and presence of the address book's numbers and of my own account, kept in memory
 * by only-uri and written to the CapabilityProvider tables. The engine (SciCapq) reports through
 * CapqCallback; requests go to SciCapq with the number as uri.
 */
public class CapabilityApi {
    private static final String TAG = "Contact_CapabilityApi";

    /**
     * Set once; later createInstance calls keep the first instance and its context.
     */
    private static CapabilityApi instance = null;

    /** One worker for database writes and buddy notifications, in the order they come. */
    static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * The context passed to createInstance, used for the content resolver, preferences and local
     * broadcasts.
     */
    Context mcontext;
    /**
     * Keyed by only-uri and written from the engine callbacks, the worker executor and the buddy
     * reader thread while the UI reads it, which is why every map here is concurrent.
     */
    Map<String, BO_Capability> capabilities = new ConcurrentHashMap<String, BO_Capability>();
    /**
     * Presence for each only-uri. ReadAllBuddyInfoThread fills it from the provider, and the buddy
     * write and notify tasks merge into it.
     */
    Map<String, PresAllInfo> pres = new ConcurrentHashMap<String, PresAllInfo>();
    /**
     * Peers outside the address book, keyed by only-uri. rmvRecommend removes them one by one, and
     * sciCapqDbClear removes them all at once.
     */
    Map<String, BO_Recommend> recommends = new ConcurrentHashMap<String, BO_Recommend>();
    /**
     * Phones made by addStranger for numbers in no contact, keyed by only-uri.
     */
    Map<String, BO_Phone> strangerPhones = new ConcurrentHashMap<String, BO_Phone>();
    /**
     * Reverse map from every negative id handed out, whether to a stranger or a recommend, to its
     * only-uri.
     */
    Map<Long, String> strangerId = new ConcurrentHashMap<Long, String>();
    /**
     * The next negative id. addRecommend, addStranger and the creation of a new recommend in
     * sciCapqCbNtyPeerUserInfo each take the current value and then decrement it, giving -11, -12,
     * -13 in turn.
     */
    long recommendCount = -11;
    /**
     * Rows waiting for the worker; this list is also the lock that guards isIdle2Write.
     */
    final List<ContentProviderOperation> pendingOperations = new ArrayList<ContentProviderOperation>();
    /**
     * True while no write task is queued. updateDB submits a task only when it changes this from
     * true to false, and the task sets it back to true when it takes the queue.
     */
    boolean isIdle2Write = true;
    /**
     * Rebuilt by initMyInfo; callers check it for null before use.
     */
    BO_MyInfo m_BO_MyInfos;
    /**
     * Derived once from the login user name when the instance is built; a later login change does
     * not update it.
     */
    String m_MySipUri;
    /**
     * Hold the last reader threads that were started; nothing here joins or stops them.
     */
    Thread threadReadContact;
    Thread threadReadCapq;

    /**
     * The login user must be set before createInstance, since my uri is read here only once. The
     * engine callback is registered before the receiver, and from that point engine reports can
     * reach this object.
     */
    private CapabilityApi(Context context) {
        mcontext = context;
        // Normalizing the login name here is what lets sciCapqCbNtyPeerUserInfo recognize my own
        // uri by plain string equality.
        m_MySipUri = SysApi.PhoneUtils.adjustNumberToUri(LoginApi.getCurUserName());
        initMyInfo();
        SciCapqCb.setCallback(new CapqCallback(this));
        // Registered with the local broadcast manager, so only senders in this process reach the
        // receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(new MessageFailedReceiver(),
                new IntentFilter("com.huawei.rcs.MESSAGE_FAILED_OPTION"));
    }

    /**
     * Synchronized so that two first calls cannot build two instances and register two callbacks.
     */
    public static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new CapabilityApi(context);
        }
    }

    /**
     * Returns the instance made by createInstance, or null before that; the context argument does
     * not create one.
     */
    public static CapabilityApi getInstance(Context context) {
        return instance;
    }

    void initMyInfo() {
        m_BO_MyInfos = new BO_MyInfo();
    }

    public Map<String, BO_Capability> getCapabilities() {
        return capabilities;
    }

    public Map<String, PresAllInfo> getPres() {
        return pres;
    }

    public Map<String, BO_Recommend> getRecommends() {
        return recommends;
    }

    public Map<String, BO_Phone> getStranger() {
        return strangerPhones;
    }

    public Map<Long, String> getStrangerId() {
        return strangerId;
    }

    public BO_MyInfo getMyInfo() {
        // Recreates an empty my-info object when it is missing, so callers never get null.
        if (m_BO_MyInfos == null) {
            initMyInfo();
        }
        return m_BO_MyInfos;
    }

    /** Each recommend carries the capability and presence cached for its number. */
    public List<BO_Recommend> getRecommendList() {
        // Each call sets the capability and presence on the shared recommend objects themselves,
        // so lists returned earlier see the refresh too. A number with no cached data gets a null
        // capability and whatever transferToPres returns for null.
        List<BO_Recommend> list = new ArrayList<BO_Recommend>();
        for (Map.Entry<String, BO_Recommend> e : recommends.entrySet()) {
            BO_Recommend recommend = e.getValue();
            recommend.setCapability(capabilities.get(e.getKey()));
            recommend.setPres(PresAllInfo.transferToPres(pres.get(e.getKey())));
            list.add(recommend);
        }
        return list;
    }

    /** The address book's phones whose owner is my friend (relation 2), so sees my presence. */
    public List<BO_Phone> getWhoCanSeeMeList() {
        List<BO_Phone> list = new ArrayList<BO_Phone>();
        // Walks every address-book phone and looks each one up by only-uri; phones whose only-uri
        // is empty are skipped.
        for (BO_Phone phone : ContactsManager.getInstance().getAllPhones()) {
            String onlyUri = SysApi.PhoneUtils.getOnlyUri(phone.getNumber());
            PresAllInfo presInfo = TextUtils.isEmpty(onlyUri) ? null : pres.get(onlyUri);
            // Relation 2 is the only value accepted; any other relation, or a missing cached
            // presence, leaves the phone out.
            if (presInfo != null && presInfo.iFriendRelation == 2) {
                // Attaches the data to ContactsManager's own phone object, not to a copy.
                phone.setCapability(capabilities.get(onlyUri));
                phone.setPres(PresAllInfo.transferToPres(presInfo));
                list.add(phone);
            }
        }
        return list;
    }

    public boolean getDispControl(int type) {
        return SciCapq.getDispControl(type);
    }

    public Bitmap getMyIcon() {
        // Reads the icon path that updateMyIcon or sciCapqDbWriteMyInfo stored for the current
        // user's only-uri; null when none was stored.
        String iconPath = mcontext.getSharedPreferences("IconPath", 0).getString(
                SciCfg.getOnlyUri(LoginApi.getCurUserName()), null);
        // A fresh bitmap is decoded from the stored path on every call; nothing is cached here.
        return iconPath == null ? null : SysApi.BitmapUtils.createBitMap(mcontext, iconPath);
    }

    /** A number known to the engine but gone from the address book becomes a recommend again. */
    public void addRecommend(String onlyUri) {
        // Null or already listed numbers are ignored, so the id of an existing recommend never
        // changes.
        if (onlyUri == null || recommends.containsKey(onlyUri)) {
            return;
        }
        PresAllInfo presInfo = pres.get(onlyUri);
        // Without a cached presence there is no uri or name to build from, so nothing is added.
        if (presInfo == null) {
            return;
        }
        String userPart = getUriUserPart(presInfo.sip_number);
        // An empty nickname falls back to the user part of the cached sip number as the display
        // name.
        String name = TextUtils.isEmpty(presInfo.strNickName) ? userPart : presInfo.strNickName;
        // Post-decrement: with the counter at -11, this recommend gets -11 and the counter moves
        // to -12.
        long id = recommendCount--;
        // The read flag comes from the presence entry, so a recommend rebuilt for a number seen
        // before keeps its read state.
        recommends.put(onlyUri, new BO_Recommend(id, onlyUri, userPart, name, presInfo.bReadFlag));
        strangerId.put(id, onlyUri);
    }

    public void rmvRecommend(String onlyUri) {
        if (onlyUri != null) {
            // Only the recommends entry is removed. Its id stays in strangerId and is not handed
            // out again, because the counter only moves down.
            recommends.remove(onlyUri);
        }
    }

    /** A number in no contact gets a phone of its own, with an id below zero. */
    public void addStranger(String number) {
        // Numbers that normalize to an empty only-uri, or that already have a stranger phone, are
        // ignored.
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(number);
        if (TextUtils.isEmpty(onlyUri) || strangerPhones.containsKey(onlyUri)) {
            return;
        }
        long id = recommendCount--;
        // Id and contact id get the same negative value, and the name and sort key start empty.
        strangerPhones.put(onlyUri, new BO_Phone(id, id, 0L, number, "", 0, "", 0L));
        strangerId.put(id, onlyUri);
    }

    public void clearBuddyIcon(String onlyUri) {
        // Only a cached presence is touched; the cleared icon fields are written back to the
        // presence table through the batch queue.
        PresAllInfo presInfo = pres.get(onlyUri);
        if (presInfo != null) {
            // Empty strings rather than nulls, so a later sendBuddyInfo sees a non-null old MD5
            // and releases the contact photos when a real MD5 arrives.
            presInfo.strIconPath = "";
            presInfo.strIconMD5 = "";
            updateDB(CapabilityProvider.CONTENT_PRESENCE_URI, getPresenceValues(onlyUri, presInfo));
        }
    }

    public int addBuddy(String number) {
        // The buddy and query calls below all turn the number into a uri first and pass 0 as the
        // first argument; their int result is the engine's return code as is.
        return SciCapq.addBuddy(0, SysApi.PhoneUtils.adjustNumberToUri(number), "", "rcs");
    }

    public int rmvBuddy(String number) {
        return SciCapq.rmvBuddy(0, SysApi.PhoneUtils.adjustNumberToUri(number), "rcs");
    }

    public int refuseBuddy(String number) {
        return SciCapq.refuseBuddy(0, SysApi.PhoneUtils.adjustNumberToUri(number));
    }

    public int setNoteName(String number, String noteName) {
        return SciCapq.setBuddyNickName(0, SysApi.PhoneUtils.adjustNumberToUri(number), "", noteName);
    }

    public int optionQuery(String number) {
        return SciCapq.optionQuery(0, SysApi.PhoneUtils.adjustNumberToUri(number));
    }

    public int requestCapabilities(String number) {
        // The true flag is passed through to the engine; MessageFailedReceiver makes the same
        // query with false.
        return SciCapq.query(0, SysApi.PhoneUtils.adjustNumberToUri(number), true);
    }

    /** iItem is one of SciCapq.EN_CAPQ_PRES_UPLOAD_*: note, nickname, homepage, ... */
    public int uploadMyInfo(long iItem, String value) {
        // The value goes to the engine as given; which field it updates depends only on iItem.
        return SciCapq.uploadMyInfo(iItem, value);
    }

    /** The icon is saved as a PNG in the app's files and its path uploaded. */
    public int uploadMyIcon(Bitmap bitmap) {
        // Always the same file name, so each upload overwrites the previous local icon before its
        // path goes to the engine.
        File icon = new File(FileUtils.getAppPath(mcontext), "myicon.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(icon);
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogApi.e(TAG, "uploadMyIcon Exception " + e);
            // A failure to create the file returns 1 without calling the engine; the finally block
            // still closes any stream that was opened.
            return 1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogApi.e(TAG, "uploadMyIcon close Exception " + e);
                }
            }
        }
        // The engine gets the path of the saved file, not the bitmap.
        return SciCapq.uploadMyInfo(SciCapq.EN_CAPQ_PRES_UPLOAD_ICON, icon.getPath());
    }

    /**
     * Copies the fifteen service flags into a fresh engine CAP. A null capability yields a new CAP
     * left untouched, which the read callbacks use for numbers never queried.
     */
    SciCapqCb.CAP setCAP(BO_Capability capability) {
        SciCapqCb.CAP cap = new SciCapqCb.CAP();
        if (capability != null) {
            cap.bIsSuptIm = capability.getIsSuptIm();
            cap.bIsSuptFt = capability.getIsSuptFt();
            cap.bIsSuptIs = capability.getIsSuptIs();
            cap.bIsSuptVs = capability.getIsSuptVs();
            cap.bIsSuptSp = capability.getIsSuptSp();
            cap.bIsSuptDp = capability.getIsSuptDp();
            cap.bIsSuptMt = capability.getIsSuptMt();
            cap.bIsSuptCs = capability.getIsSuptCs();
            cap.bIsSuptAc = capability.getIsSuptAc();
            cap.bIsSuptVc = capability.getIsSuptVc();
            cap.bIsSuptSms = capability.getIsSuptSms();
            cap.bIsSuptLs = capability.getIsSuptLs();
            cap.bIsSuptNab = capability.getIsSuptNab();
            cap.bIsSuptPs = capability.getIsSuptPs();
            cap.bIsSuptFTvHTTP = capability.getIsSuptFTvHTTP();
        }
        return cap;
    }

    /**
     * Column names here must match those of the CapabilityProvider capability table, and booleans
     * are stored as 1 or 0.
     */
    private ContentValues getCapabilityValues(String onlyUri, String uri, int rcsType, int activeStatus,
            long lastCheckTime, SciCapqCb.CAP cap) {
        ContentValues values = new ContentValues();
        values.put("only_number", onlyUri);
        values.put("sip_number", uri);
        values.put("iRCSType", rcsType);
        values.put("iActiveStatus", activeStatus);
        values.put("iLastCheckTime", lastCheckTime);
        values.put("bIsSuptIm", cap.bIsSuptIm ? 1 : 0);
        values.put("bIsSuptFt", cap.bIsSuptFt ? 1 : 0);
        values.put("bIsSuptIs", cap.bIsSuptIs ? 1 : 0);
        values.put("bIsSuptVs", cap.bIsSuptVs ? 1 : 0);
        values.put("bIsSuptSp", cap.bIsSuptSp ? 1 : 0);
        values.put("bIsSuptDp", cap.bIsSuptDp ? 1 : 0);
        values.put("bIsSuptMt", cap.bIsSuptMt ? 1 : 0);
        values.put("bIsSuptCs", cap.bIsSuptCs ? 1 : 0);
        values.put("bIsSuptAc", cap.bIsSuptAc ? 1 : 0);
        values.put("bIsSuptVc", cap.bIsSuptVc ? 1 : 0);
        values.put("bIsSuptSms", cap.bIsSuptSms ? 1 : 0);
        values.put("bIsSuptLs", cap.bIsSuptLs ? 1 : 0);
        values.put("bIsSuptNab", cap.bIsSuptNab ? 1 : 0);
        values.put("bIsSuptPs", cap.bIsSuptPs ? 1 : 0);
        values.put("bIsSuptFTvHTTP", cap.bIsSuptFTvHTTP ? 1 : 0);
        return values;
    }

    ContentValues getCapabilityValuesByCapInfo(String onlyUri, String uri, SciCapqCb.CAP_INFO capInfo) {
        // Returns null when the report has no service flags, and callers treat that as failure;
        // BO_Capability still keeps the type and status in that case.
        if (capInfo == null || capInfo.stCap == null) {
            return null;
        }
        return getCapabilityValues(onlyUri, uri, capInfo.iRCSType, capInfo.iActiveStatus, capInfo.iLastCheckTime,
                capInfo.stCap);
    }

    ContentValues getCapabilityValuesByPres(String onlyUri, SciCapqCb.BUDDY_PRES_DB_INFO buddyInfo) {
        // The buddy's own uri from the record is stored as sip_number, while only_number is the
        // normalized key passed in.
        if (buddyInfo == null || buddyInfo.stCap == null) {
            return null;
        }
        return getCapabilityValues(onlyUri, buddyInfo.pcBuddyURI, buddyInfo.iRCSType, buddyInfo.iActiveStatus,
                buddyInfo.iLastCheckTime, buddyInfo.stCap);
    }

    /**
     * The presence row mirrors PresAllInfo field for field, with the read flag as 1 or 0; its
     * column names are the ones that ReadAllBuddyInfoThread reads back.
     */
    ContentValues getPresenceValues(String onlyUri, PresAllInfo presInfo) {
        if (presInfo == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("only_number", onlyUri);
        values.put("sip_number", presInfo.sip_number);
        values.put("relation", presInfo.iFriendRelation);
        values.put("userType", presInfo.iUserType);
        values.put("sGroup", presInfo.strGrpName);
        values.put("ideviceType", presInfo.iDeviceType);
        values.put("autoDiscoveryFlag", presInfo.iAutoDiscoveryFlag);
        values.put("iconPath", presInfo.strIconPath);
        values.put("iconEtag", presInfo.strIconEtag);
        values.put("iconMD5", presInfo.strIconMD5);
        values.put("HDIconPath", presInfo.strHDIconPath);
        values.put("HDIconEtag", presInfo.strHDIconEtag);
        values.put("nickName", presInfo.strNickName);
        values.put("noteName", presInfo.strNoteName);
        values.put("homePage", presInfo.strHomepage);
        values.put("socialNetwork", presInfo.strSocialNetwork);
        values.put("note", presInfo.strSelfNote);
        values.put("bRead", presInfo.bReadFlag ? 1 : 0);
        return values;
    }

    ContentValues getMyInfoValues(SciCapqCb.MY_PRES_DB_INFO myInfo) {
        if (myInfo == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // My info has no only_number column; the row holds the uri that the engine reported.
        values.put("sip_number", myInfo.pcMyURI);
        values.put("iconPath", myInfo.pcIconPath);
        values.put("iconEtag", myInfo.pcEtag);
        values.put("HDIconPath", myInfo.pcHDIconPath);
        values.put("HDIconEtag", myInfo.pcHDEtag);
        values.put("nickName", myInfo.pcNickName);
        values.put("homePage", myInfo.pcHomePage);
        values.put("socialNetwork", myInfo.pcSocialNetwork);
        values.put("note", myInfo.pcSelfNote);
        values.put("status", myInfo.iActiveStatus);
        return values;
    }

    /**
     * Rows are queued and written in one batch on the worker; a write already queued takes the
     * rows added before it runs. The provider's insert replaces the row of the same number.
     */
    void updateDB(Uri uri, ContentValues values) {
        synchronized (pendingOperations) {
            pendingOperations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            // A task is already queued and will take this row along with the others, so no second
            // task is submitted.
            if (!isIdle2Write) {
                return;
            }
            // Cleared inside the same lock that added the row, so of two concurrent callers
            // exactly one submits a task.
            isIdle2Write = false;
        }
        // The single-thread executor runs this after any earlier write or buddy task, which keeps
        // batches in arrival order.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentProviderOperation> operations;
                synchronized (pendingOperations) {
                    // The queue is copied and cleared under the lock and then applied outside it,
                    // so new rows can queue while the batch runs and will start the next task.
                    operations = new ArrayList<ContentProviderOperation>(pendingOperations);
                    pendingOperations.clear();
                    isIdle2Write = true;
                }
                try {
                    // Rows from several updateDB calls go in one call; a capability row and a
                    // presence row queued together, for example, are applied together.
                    mcontext.getContentResolver().applyBatch(CapabilityProvider.AUTHORITY, operations);
                } catch (Exception e) {
                    LogApi.e(TAG, "updateDB Exception " + e);
                }
            }
        });
    }

    /** Phone row ids of the address book under this only-uri, or null when none. */
    List<Long> getPhoneIds(String onlyUri) {
        ContactsManager manager = ContactsManager.getInstance();
        // Also null when ContactsManager has no instance yet, and callers read that as a stranger.
        return manager == null ? null : manager.getUriHash().get(onlyUri);
    }

    String getUriUserPart(String uri) {
        return SciCfg.getUriUserPart(uri);
    }

    String saEncryptData(String data) {
        // Used here only on values that go into log lines.
        return SciSys.encryptData(data);
    }

    void sciPrintBuddyDbInfo(String prefix, SciCapqCb.BUDDY_PRES_DB_INFO info) {
        // Logs only the uri, RCS type, relation and active status of the record.
        LogApi.d(TAG, prefix + " pcBuddyURI [" + info.pcBuddyURI + "] iRCSType [" + info.iRCSType
                + "] iFriendRelation [" + info.iFriendRelation + "] iActiveStatus [" + info.iActiveStatus + "]");
    }

    void sciPrintMyPresDbInfo(String prefix, SciCapqCb.MY_PRES_DB_INFO info) {
        LogApi.d(TAG, prefix + " pcMyURI [" + info.pcMyURI + "] pcNickName [" + saEncryptData(info.pcNickName)
                + "] iActiveStatus [" + info.iActiveStatus + "]");
    }

    /** Stores the full path of a new icon for my uri; true when it differs from the stored one. */
    boolean updateMyIcon(String iconPath) {
        // A null or empty path changes nothing and reports no change.
        if (TextUtils.isEmpty(iconPath)) {
            return false;
        }
        // A relative name is placed in the files folder under the app path, so "icon.png" becomes
        // appPath + "/files/icon.png"; a path starting with the separator is kept as it is.
        String path = iconPath.startsWith(File.separator) ? iconPath
                : FileUtils.getAppPath(mcontext) + File.separator + "files" + File.separator + iconPath;
        String onlyUri = SciCfg.getOnlyUri(LoginApi.getCurUserName());
        SharedPreferences preferences = mcontext.getSharedPreferences("IconPath", 0);
        // The same path as the stored one means no change flag, so listeners do not reload an
        // unchanged icon.
        if (path.equals(preferences.getString(onlyUri, null))) {
            return false;
        }
        // commit writes synchronously, so the next getMyIcon sees the new path.
        preferences.edit().putString(onlyUri, path).commit();
        return true;
    }

    private void sendBroadcast(Intent intent) {
        // Every broadcast in this class stays local to the process.
        LocalBroadcastManager.getInstance(mcontext).sendBroadcast(intent);
    }

    /** Everything cached was dropped: a phone-info change without a number. */
    void sendBroadcastDataClear() {
        sendBroadcast(new Intent(ContactApi.EVENT_PHONEINFO_CHANGED));
    }

    void sendBroadcastMyInfo(boolean iconChanged, boolean hdIconChanged) {
        Intent intent = new Intent(ContactApi.EVENT_MYINFO_CHANGED);
        intent.putExtra("PARAM_ICON_CHANGED", iconChanged);
        intent.putExtra("PARAM_HDICON_CHANGED", hdIconChanged);
        sendBroadcast(intent);
    }

    void sendBroadcastPhoneChange(String uri) {
        Intent intent = new Intent(ContactApi.EVENT_PHONEINFO_CHANGED);
        // Carries the uri's user part, not the full uri, as the changed phone.
        intent.putExtra(ContactApi.PARAM_PHONE, getUriUserPart(uri));
        sendBroadcast(intent);
    }

    void sendBroadcastRecommendChange(String uri) {
        // Sends the same broadcast as a phone change; recommends have no action of their own.
        sendBroadcastPhoneChange(uri);
    }

    void sendBroadcastStrangerChange(String uri) {
        // The stranger photo cache is dropped before listeners are told, so they reload fresh
        // images.
        ContactsManager manager = ContactsManager.getInstance();
        if (manager != null) {
            manager.clearStrangerPhotoCache();
        }
        sendBroadcastPhoneChange(uri);
    }

    /** A changed icon drops the cached photos of the number's contacts before the change goes out. */
    void sendBuddyInfo(String onlyUri, String oldIconMd5, int rcsType, PresAllInfo presInfo) {
        LogApi.d(TAG, "sendBuddyInfo onlyUri = " + onlyUri + " rcsType = " + rcsType);
        List<Long> phoneIds = getPhoneIds(onlyUri);
        // A number in no contact is reported as a stranger change, and no contact photo is
        // touched.
        if (phoneIds == null) {
            sendBroadcastStrangerChange(presInfo.sip_number);
            return;
        }
        // A null old MD5, as for a presence entry that was just created, skips the cache release.
        if (oldIconMd5 != null && !oldIconMd5.equals(presInfo.strIconMD5)) {
            for (Long phoneId : phoneIds) {
                // Each phone id is resolved to its contact, whose special image cache is released;
                // ids no longer in the phone hash are skipped.
                BO_Phone phone = ContactsManager.getInstance().getPhonesHash().get(phoneId);
                if (phone != null) {
                    ContactsManager.getInstance().releaseSpecialImageCache(phone.getContact_id());
                }
            }
        }
        // Sent whether or not the icon changed, with the sip number from the merged presence
        // rather than the only-uri key.
        sendBroadcastPhoneChange(presInfo.sip_number);
    }

    /** Hands the address book's numbers to the engine. */
    class ReadAllContactInfoThread extends Thread {
        @Override
        public void run() {
            List<SciCapqCb.CAP_READ_NUMBERS_INFO> numbers = new ArrayList<SciCapqCb.CAP_READ_NUMBERS_INFO>();
            // Only the number column is read, and each number is formatted before it goes to the
            // engine.
            Cursor cursor = mcontext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        SciCapqCb.CAP_READ_NUMBERS_INFO info = new SciCapqCb.CAP_READ_NUMBERS_INFO();
                        info.pcNumber = SysApi.PhoneUtils.phoneNumFomat(cursor.getString(0));
                        numbers.add(info);
                    }
                } finally {
                    cursor.close();
                }
            }
            // Runs even when the query returned null, in which case the engine gets an empty
            // array.
            SciCapq.batchSetContactInfo(numbers.toArray(new SciCapqCb.CAP_READ_NUMBERS_INFO[0]), false);
        }
    }

    /** Loads the stored presence and capability rows into the caches and hands them to the engine. */
    class ReadAllBuddyInfoThread extends Thread {
        @Override
        public void run() {
            List<SciCapqCb.BUDDY_PRES_DB_INFO> buddies = new ArrayList<SciCapqCb.BUDDY_PRES_DB_INFO>();
            Cursor cursor = mcontext.getContentResolver().query(CapabilityProvider.CONTENT_PRESENCE_URI, null,
                    null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        SciCapqCb.BUDDY_PRES_DB_INFO info = new SciCapqCb.BUDDY_PRES_DB_INFO();
                        // Column indexes are looked up for every row; the names match those
                        // written by getPresenceValues.
                        String onlyUri = cursor.getString(cursor.getColumnIndex("only_number"));
                        info.pcBuddyURI = cursor.getString(cursor.getColumnIndex("sip_number"));
                        info.iFriendRelation = cursor.getInt(cursor.getColumnIndex("relation"));
                        info.iAutoDiscoveryFlag = cursor.getInt(cursor.getColumnIndex("autoDiscoveryFlag"));
                        info.iDeviceType = cursor.getInt(cursor.getColumnIndex("ideviceType"));
                        info.pcGrpName = cursor.getString(cursor.getColumnIndex("sGroup"));
                        info.pcNickName = cursor.getString(cursor.getColumnIndex("nickName"));
                        info.pcLocalNickName = cursor.getString(cursor.getColumnIndex("noteName"));
                        info.pcHomePage = cursor.getString(cursor.getColumnIndex("homePage"));
                        info.pcSocialNetwork = cursor.getString(cursor.getColumnIndex("socialNetwork"));
                        info.pcSelfNote = cursor.getString(cursor.getColumnIndex("note"));
                        info.pcIconPath = cursor.getString(cursor.getColumnIndex("iconPath"));
                        info.pcEtag = cursor.getString(cursor.getColumnIndex("iconEtag"));
                        info.pcMD5 = cursor.getString(cursor.getColumnIndex("iconMD5"));
                        info.pcHDIconPath = cursor.getString(cursor.getColumnIndex("HDIconPath"));
                        info.pcHDEtag = cursor.getString(cursor.getColumnIndex("HDIconEtag"));
                        PresAllInfo presInfo = new PresAllInfo();
                        presInfo.updataPresByDb(onlyUri, info);
                        // A row replaces any cached entry for the same only-uri, so the later row
                        // wins.
                        pres.put(onlyUri, presInfo);
                        // Capability comes from the in-memory cache, not from the capability
                        // table, so a number not yet cached goes to the engine with the defaults
                        // 255, 4 and 0.
                        BO_Capability capability = capabilities.get(onlyUri);
                        info.iRCSType = capability == null ? 255 : capability.getRCSType();
                        info.iActiveStatus = capability == null ? 4 : capability.getActiveStatus();
                        info.iLastCheckTime = capability == null ? 0L : capability.getLastCheckTime();
                        info.stCap = setCAP(capability);
                        buddies.add(info);
                    }
                } finally {
                    cursor.close();
                }
            }
            // As with the contact read, an empty or failed query still hands the engine an empty
            // array.
            SciCapq.batchSetBuddyInfo(buddies.toArray(new SciCapqCb.BUDDY_PRES_DB_INFO[0]), false);
        }
    }

/**
 * Reacts to a failed-message broadcast by querying the capabilities of that peer again.
 */
static final class MessageFailedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context peerContext, Intent intent) {
        // The peer uri is taken from this extra and passed to the engine unchanged, without
        // normalization.
        String peerUri = intent.getStringExtra("com.huawei.rcs.MESSAGE_FAILED_PEERURI");
        LogApi.d("Contact_CapabilityApi", "mFileFailedReceiver peerUri = " + peerUri);
        // A missing or empty peer URI is ignored, so no query is sent.
        if (!TextUtils.isEmpty(peerUri)) {
            // Cookie 0 and false, whereas requestCapabilities passes true.
            SciCapq.query(0L, peerUri, false);
        }
    }
}

/**
 * Callback from the SCI capability and presence stack into CapabilityApi state. Methods returning
 * int report 0 for success and 1 for failure, such as a blank normalized URI or a missing cache
 * entry.
 */
static class CapqCallback implements SciCapqCb.Callback {
    /**
     * The CapabilityApi whose caches and helpers every callback works on.
     */
    final CapabilityApi this$0;

    CapqCallback(CapabilityApi capabilityApi) {
        this.this$0 = capabilityApi;
    }

    @Override
    public int sciCapqDbClear() {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbClear enter.");
        // The in-memory caches are emptied and counters reset before the provider tables are
        // cleared. My info is rebuilt in between so that m_BO_MyInfos is never left null.
        this.this$0.pres.clear();
        this.this$0.capabilities.clear();
        this.this$0.recommends.clear();
        this.this$0.strangerPhones.clear();
        this.this$0.strangerId.clear();
        // Recommend ids count down from -11 and are handed out in sciCapqCbNtyPeerUserInfo, so
        // after a clear the first stranger gets -11 and the next gets -12.
        this.this$0.recommendCount = -11;
        this.this$0.pendingOperations.clear();
        // Marks the writer as idle again, since the pending operations it could be working on were
        // just dropped.
        this.this$0.isIdle2Write = true;
        this.this$0.initMyInfo();
        CapabilityProvider.clearTable(CapabilityProvider.CONTENT_MYINFO_URI);
        CapabilityProvider.clearTable(CapabilityProvider.CONTENT_CAPABILITY_URI);
        CapabilityProvider.clearTable(CapabilityProvider.CONTENT_PRESENCE_URI);
        return 0;
    }

    @Override
    public int sciCapqDbReadCapInfo(long cookie, String uri, SciCapqCb.CAP_INFO[] capInfos) {
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(uri);
        // URIs are keyed by their normalized form, and a null or blank result rejects the call
        // before any cache lookup.
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            LogApi.d("Contact_CapabilityApi", "sciCapqDbReadCapInfo no capability, return failed pcUri = " + uri + ", pcOnlyUri = " + onlyUri);
            return 1;
        }
        // Results are returned through the first element of the caller's array.
        capInfos[0].iRCSType = capability.getRCSType();
        capInfos[0].iActiveStatus = capability.getActiveStatus();
        // A fresh CAP is built from the cached flags, so the engine never gets the cached CAP
        // object itself.
        capInfos[0].stCap = this.this$0.setCAP(capability);
        capInfos[0].iLastCheckTime = capability.getLastCheckTime();
        LogApi.d("Contact_CapabilityApi", "sciCapqDbReadCapInfo : pcUri [" + uri + "] iRCSType [" + capInfos[0].iRCSType + "] iActiveStatus [" + capInfos[0].iActiveStatus + "] iLastCheckTime [" + capInfos[0].iLastCheckTime + "] bIsSuptIm [" + capInfos[0].stCap.bIsSuptIm + "] bIsSuptFt [" + capInfos[0].stCap.bIsSuptFt + "] bIsSuptIs [" + capInfos[0].stCap.bIsSuptIs + "] bIsSuptVs [" + capInfos[0].stCap.bIsSuptVs + "] bIsSuptFTvHTTP [" + capInfos[0].stCap.bIsSuptFTvHTTP + "]");
        return 0;
    }

    @Override
    public int sciCapqDbWriteCapInfo(long cookie, String uri, SciCapqCb.CAP_INFO capInfo) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteCapInfo : pcUri [" + uri + "] iRCSType [" + capInfo.iRCSType + "] iActiveStatus [" + capInfo.iActiveStatus + "] iLastCheckTime [" + capInfo.iLastCheckTime + "] bIsSuptIm [" + capInfo.stCap.bIsSuptIm + "] bIsSuptFt [" + capInfo.stCap.bIsSuptFt + "] bIsSuptFTvHTTP [" + capInfo.stCap.bIsSuptFTvHTTP + "] bIsSuptIs [" + capInfo.stCap.bIsSuptIs + "] bIsSuptVs [" + capInfo.stCap.bIsSuptVs + "]");
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(uri);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            // A new BO_Capability starts from the 255 and 4 defaults and is then overwritten by
            // the report.
            capability = new BO_Capability();
        }
        // The cache is updated before the ContentValues are built, so a null result below still
        // leaves the new capability in memory while 1 is returned.
        capability.updataCapabilityByCapInfo(onlyUri, uri, capInfo);
        this.this$0.capabilities.put(onlyUri, capability);
        ContentValues capabilityValuesByCapInfo = this.this$0.getCapabilityValuesByCapInfo(onlyUri, uri, capInfo);
        if (capabilityValuesByCapInfo == null) {
            return 1;
        }
        // The row goes through the batch queue, so 0 is returned before it is stored.
        this.this$0.updateDB(CapabilityProvider.CONTENT_CAPABILITY_URI, capabilityValuesByCapInfo);
        return 0;
    }

    @Override
    public int sciCapqDbReadAllContactInfo() {
        // Reading runs on a new thread, and 0 only means it was started. A second call replaces
        // the stored thread reference without stopping the first thread.
        this.this$0.threadReadContact = this.this$0.new ReadAllContactInfoThread();
        this.this$0.threadReadContact.start();
        return 0;
    }

    @Override
    public int sciCapqDbReadAllBuddyInfo() {
        // As with the contact read, 0 only means the thread was started; the engine gets the
        // records through batchSetBuddyInfo when the thread finishes.
        this.this$0.threadReadCapq = this.this$0.new ReadAllBuddyInfoThread();
        this.this$0.threadReadCapq.start();
        return 0;
    }

    @Override
    public int sciCapqDbReadBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] buddyInfos) {
        // Only the first element of the array is read and filled.
        String buddyUri = buddyInfos[0].pcBuddyURI;
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(buddyUri);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        PresAllInfo presAllInfo = (PresAllInfo) this.this$0.pres.get(onlyUri);
        if (presAllInfo == null) {
            LogApi.d("Contact_CapabilityApi", "sciCapqDbReadBuddyInfo pcUri = " + buddyUri + " not find in db, pcOnlyUri = " + onlyUri);
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        // Without a cached capability, the defaults are RCS type 255, active status 4 and last
        // check time 0. The presence entry must still exist, or the method has already returned 1.
        buddyInfos[0].iRCSType = capability == null ? 255 : capability.getRCSType();
        buddyInfos[0].iFriendRelation = presAllInfo.iFriendRelation;
        buddyInfos[0].iAutoDiscoveryFlag = presAllInfo.iAutoDiscoveryFlag;
        buddyInfos[0].iActiveStatus = capability == null ? 4 : capability.getActiveStatus();
        buddyInfos[0].iDeviceType = presAllInfo.iDeviceType;
        buddyInfos[0].pcGrpName = presAllInfo.strGrpName;
        buddyInfos[0].pcNickName = presAllInfo.strNickName;
        buddyInfos[0].pcLocalNickName = presAllInfo.strNoteName;
        buddyInfos[0].pcHomePage = presAllInfo.strHomepage;
        buddyInfos[0].pcSocialNetwork = presAllInfo.strSocialNetwork;
        buddyInfos[0].pcSelfNote = presAllInfo.strSelfNote;
        buddyInfos[0].pcIconPath = presAllInfo.strIconPath;
        buddyInfos[0].pcEtag = presAllInfo.strIconEtag;
        buddyInfos[0].pcMD5 = presAllInfo.strIconMD5;
        buddyInfos[0].pcHDIconPath = presAllInfo.strHDIconPath;
        buddyInfos[0].pcHDEtag = presAllInfo.strHDIconEtag;
        // setCAP(null) gives an untouched new CAP here as well.
        buddyInfos[0].stCap = this.this$0.setCAP(capability);
        buddyInfos[0].iLastCheckTime = capability == null ? 0L : capability.getLastCheckTime();
        return 0;
    }

    @Override
    public int sciCapqDbWriteBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] buddyInfos) {
        // The write runs later on the shared executor, and 0 is returned before it has happened.
        WriteBuddyInfoTask writeTask = new WriteBuddyInfoTask(this, buddyInfos);
        CapabilityApi.mExecutorService.execute(writeTask);
        return 0;
    }

    @Override
    public int sciCapqDbWriteMyInfo(String uri, SciCapqCb.MY_PRES_DB_INFO myInfo) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteMyInfo enter.");
        this.this$0.sciPrintMyPresDbInfo("sciCapqDbWriteMyInfo", myInfo);
        // The row is queued before the icon path is stored, and both use the raw report; BO_MyInfo
        // is not touched here.
        ContentValues myInfoValues = this.this$0.getMyInfoValues(myInfo);
        if (myInfoValues == null) {
            return 1;
        }
        this.this$0.updateDB(CapabilityProvider.CONTENT_MYINFO_URI, myInfoValues);
        String charSequence = myInfo.pcIconPath;
        // A null or empty icon path leaves the stored preference as it was.
        if (charSequence != null && charSequence.length() != 0) {
            // Stores an absolute path under the app's files directory, keyed by the current user's
            // only URI. For example, "a.jpg" becomes appPath + "/files/a.jpg".
            charSequence = FileUtils.getAppPath(this.this$0.mcontext) + File.separator + "files" + File.separator + charSequence;
            String onlyUri = SciCfg.getOnlyUri(LoginApi.getCurUserName());
            SharedPreferences.Editor edit = this.this$0.mcontext.getSharedPreferences("IconPath", 0).edit();
            edit.putString(onlyUri, charSequence);
            edit.commit();
        }
        return 0;
    }

    @Override
    public int sciCapqDbReadMyInfo(String uri, SciCapqCb.MY_PRES_DB_INFO[] myInfos) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbReadMyInfo begin.");
        // Without a holder object in the first slot there is nothing to fill, so the call fails.
        if (myInfos[0] == null) {
            LogApi.d("Contact_CapabilityApi", "sciCapqDbReadMyInfo stMyInfo is null.");
            return 1;
        }
        // Lazily rebuilds my info in case it has not been set up yet, because the active status
        // below is read from it.
        if (this.this$0.m_BO_MyInfos == null) {
            this.this$0.initMyInfo();
        }
        myInfos[0].pcMyURI = this.this$0.m_MySipUri;
        // These fields are reset first so that a missing or empty myinfo row yields nulls instead
        // of whatever the caller passed in.
        myInfos[0].pcIconPath = null;
        myInfos[0].pcEtag = null;
        myInfos[0].pcHDIconPath = null;
        myInfos[0].pcHDEtag = null;
        myInfos[0].pcNickName = null;
        myInfos[0].pcHomePage = null;
        myInfos[0].pcSocialNetwork = null;
        myInfos[0].pcSelfNote = null;
        // The in-memory status is only the fallback. A row in the myinfo table overrides it.
        myInfos[0].iActiveStatus = this.this$0.m_BO_MyInfos.getActiveStatus();
        // Only the first row of the myinfo table is read.
        Cursor query = this.this$0.mcontext.getContentResolver().query(CapabilityProvider.CONTENT_MYINFO_URI, null, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndex("iconPath");
                    int columnIndex2 = query.getColumnIndex("iconEtag");
                    int columnIndex3 = query.getColumnIndex("HDIconPath");
                    int columnIndex4 = query.getColumnIndex("HDIconEtag");
                    int columnIndex5 = query.getColumnIndex("nickName");
                    int columnIndex6 = query.getColumnIndex("homePage");
                    int columnIndex7 = query.getColumnIndex("socialNetwork");
                    int columnIndex8 = query.getColumnIndex("note");
                    int columnIndex9 = query.getColumnIndex("status");
                    myInfos[0].pcIconPath = query.getString(columnIndex);
                    myInfos[0].pcEtag = query.getString(columnIndex2);
                    myInfos[0].pcHDIconPath = query.getString(columnIndex3);
                    myInfos[0].pcHDEtag = query.getString(columnIndex4);
                    myInfos[0].pcNickName = query.getString(columnIndex5);
                    myInfos[0].pcHomePage = query.getString(columnIndex6);
                    myInfos[0].pcSocialNetwork = query.getString(columnIndex7);
                    myInfos[0].pcSelfNote = query.getString(columnIndex8);
                    myInfos[0].iActiveStatus = query.getInt(columnIndex9);
                }
            } catch (Throwable th) {
                if (query != null) {
                    query.close();
                }
                throw th;
            }
        }
        if (query != null) {
            query.close();
        }
        this.this$0.sciPrintMyPresDbInfo("sciCapqDbReadMyInfo end", myInfos[0]);
        return 0;
    }

    @Override
    public int sciCapqCbNtyClear() {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyClear enter.");
        // Only sends the broadcast; no cache is touched here.
        this.this$0.sendBroadcastDataClear();
        return 0;
    }

    @Override
    public int sciCapqCbNtyPeerCapInfo(long cookie, String uri, SciCapqCb.CAP_INFO capInfo) {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerCapInfo cookie = " + cookie + " pcUri = " + uri);
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(uri);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            capability = new BO_Capability();
        }
        // Unlike the database write callbacks, nothing is written to the provider here; only the
        // cache changes and a broadcast goes out.
        capability.updataCapabilityByCapInfo(onlyUri, uri, capInfo);
        this.this$0.capabilities.put(onlyUri, capability);
        // The broadcast depends on whether the URI maps to phone contact ids: a known contact gets
        // a phone change and anything else gets a stranger change.
        if (this.this$0.getPhoneIds(onlyUri) != null) {
            // getPhoneIds returns null both for numbers in no contact and when ContactsManager is
            // missing, and both cases take the stranger branch.
            this.this$0.sendBroadcastPhoneChange(uri);
        } else {
            this.this$0.sendBroadcastStrangerChange(uri);
        }
        return 0;
    }

    @Override
    public int sciCapqCbBatFinishNty() {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbBatFinishNty enter.");
        return 0;
    }

    @Override
    public int sciCapqCbNtyBuddyInfo(SciCapqCb.BUDDY_PRES_NTY_INFO[] buddyInfos) {
        // The notification is handled later on the shared executor, and 0 only means it was
        // queued.
        NotifyBuddyInfoTask notifyTask = new NotifyBuddyInfoTask(this, buddyInfos);
        CapabilityApi.mExecutorService.execute(notifyTask);
        return 0;
    }

    @Override
    public int sciCapqCbNtyMyInfo(SciCapqCb.MY_PRES_NTY_INFO myInfo) {
        // Same lazy rebuild as in sciCapqDbReadMyInfo, because the setters below need a non-null
        // object.
        if (this.this$0.m_BO_MyInfos == null) {
            this.this$0.initMyInfo();
        }
        // Fields are copied as reported, so a null nickname in the notification clears the cached
        // one.
        this.this$0.m_BO_MyInfos.setNickName(myInfo.pcNickName);
        this.this$0.m_BO_MyInfos.setHomepage(myInfo.pcHomePage);
        this.this$0.m_BO_MyInfos.setSocialNetwork(myInfo.pcSocialNetwork);
        this.this$0.m_BO_MyInfos.setSelfNote(myInfo.pcSelfNote);
        this.this$0.m_BO_MyInfos.setActiveStatus(myInfo.iActiveStatus);
        // The icon result decides the first flag of the broadcast, and the second flag is always
        // false here.
        boolean updateMyIcon = this.this$0.updateMyIcon(myInfo.pcIconPath);
        this.this$0.sendBroadcastMyInfo(updateMyIcon, false);
        return 0;
    }

    @Override
    public boolean sciCapqCbFindIfInContact(String uri, String[] outNumber) {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbFindIfInContact begin pcUri = " + uri);
        if (uri == null || uri.trim().equals("")) {
            return false;
        }
        // Scans every phone row in the contacts provider and stops at the first number that
        // compareUri matches. outNumber[0] is written only on a match.
        Cursor query = this.this$0.mcontext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        boolean found = false;
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    // data1 is the column behind ContactsContract's Phone.NUMBER.
                    int columnIndex = query.getColumnIndex("data1");
                    do {
                        String phoneNumFomat = SysApi.PhoneUtils.phoneNumFomat(query.getString(columnIndex));
                        if (SysApi.PhoneUtils.compareUri(uri, phoneNumFomat)) {
                            // The caller's array needs at least one slot, and the formatted number
                            // is returned in it.
                            outNumber[0] = phoneNumFomat;
                            LogApi.d("Contact_CapabilityApi", "sciCapqCbFindIfInContact:pcUri[" + uri + "] is in contact, strNumber is " + phoneNumFomat);
                            found = true;
                            break;
                        }
                    } while (query.moveToNext());
                }
            } finally {
                query.close();
            }
        }
        // Also false when the contacts query returns null.
        return found;
    }

    @Override
    public int sciCapqCbPresOperRst(long cookie, long type, String uri, String groupName, long statCode) {
        long newType;
        LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst:dwCookie:" + cookie + " dwType:" + type + " pcUri" + uri + " pcGrpName:" + this.this$0.saEncryptData(groupName) + " dwStatCode: " + statCode);
        // Map the stack's operation type to the type reported in the result broadcast
        switch ((int) type) {
            case 4:
                newType = 10;
                break;
            case 6:
                newType = 7;
                break;
            case 7:
                newType = 11;
                break;
            case 10:
                newType = 1;
                break;
            case 11:
                newType = 2;
                break;
            case 12:
                newType = 3;
                break;
            case 13:
                newType = 0;
                break;
            case 14:
                newType = 4;
                break;
            case 15:
                newType = 5;
                break;
            default:
                LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst: unknown type");
                // An unknown type returns 1 and sends no broadcast.
                return 1;
        }
        LogApi.d("Contact_CapabilityApi", "sciCapqCbPresOperRst: dwNewType = " + newType);
        // Types 10 to 15 map onto 0 to 5 and are reported as results on my own info. Types 4, 6
        // and 7 map onto 10, 7 and 11, fall outside that range and go out as contact results with
        // the buddy's user part. For example, type 6 gives 7 and a CONTACT_OPERATE_RESULT
        // broadcast, while type 13 gives 0 and an UPDATE_MYINFO_RESULT broadcast.
        if (newType < 0 || newType > 5) {
            uri = this.this$0.getUriUserPart(uri);
            Intent intent = new Intent("com.huawei.rcs.contact.CONTACT_OPERATE_RESULT");
            // newType is a long, so receivers must read this extra as a long.
            intent.putExtra("CONTACT_OPERATE_TYPE", newType);
            intent.putExtra("PARAM_BUDDY_URI", uri);
            intent.putExtra("operate_statcode", statCode);
            LocalBroadcastManager.getInstance(this.this$0.mcontext).sendBroadcast(intent);
            return 0;
        }
        Intent intent2 = new Intent("com.huawei.rcs.contact.UPDATE_MYINFO_RESULT");
        intent2.putExtra("PARAM_MYINFO_TYPE", newType);
        // statCode also travels as a long.
        intent2.putExtra("operate_statcode", statCode);
        LocalBroadcastManager.getInstance(this.this$0.mcontext).sendBroadcast(intent2);
        return 0;
    }

    @Override
    public int sciCapqCbRcvAddBuddyReq(String uri, String nickName) {
        LogApi.d("Contact_CapabilityApi", "sciCapqCbRcvAddBuddyReq pcUri = " + this.this$0.saEncryptData(uri) + " pcNickName = " + this.this$0.saEncryptData(nickName));
        this.this$0.getUriUserPart(uri);
        return 0;
    }

    @Override
    public int sciCapqDbWriteUserInfo(long cookie, String sip_number, SciCapqCb.USER_INFO user_info, SciCapqCb.CAP_INFO cap_info) {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteUserInfo begin iUserType [ " + user_info.iUserType + " ] pcNickName [ " + this.this$0.saEncryptData(user_info.pcNickName) + " ] pcRelNumber1 [ " + user_info.pcRelNumber1 + " ] pcRelNumber2 [ " + user_info.pcRelNumber2 + " ]");
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteUserInfo pcUri [" + sip_number + "] iRCSType [" + cap_info.iRCSType + "] iActiveStatus [" + cap_info.iActiveStatus + "] iLastCheckTime [" + cap_info.iLastCheckTime + "] bIsSuptIm [" + cap_info.stCap.bIsSuptIm + "] bIsSuptFt [" + cap_info.stCap.bIsSuptFt + "] bIsSuptFTvHTTP [" + cap_info.stCap.bIsSuptFTvHTTP + "] bIsSuptIs [" + cap_info.stCap.bIsSuptIs + "] bIsSuptVs [" + cap_info.stCap.bIsSuptVs + "]");
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(sip_number);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            capability = new BO_Capability();
        }
        capability.updataCapabilityByCapInfo(onlyUri, sip_number, cap_info);
        this.this$0.capabilities.put(onlyUri, capability);
        // Unlike sciCapqDbWriteCapInfo, this path inserts directly through the resolver on the
        // calling thread instead of queuing in updateDB.
        ContentValues capabilityValuesByCapInfo = this.this$0.getCapabilityValuesByCapInfo(onlyUri, sip_number, cap_info);
        if (capabilityValuesByCapInfo == null) {
            return 1;
        }
        try {
            // An insert failure is logged and swallowed, so the presence update below still runs
            // and the method returns 0.
            this.this$0.mcontext.getContentResolver().insert(CapabilityProvider.CONTENT_CAPABILITY_URI, capabilityValuesByCapInfo);
        } catch (Exception e) {
            LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteUserInfo  CONTENT_CAPABILITY_URI Exception " + e);
        }
        PresAllInfo presAllInfo = (PresAllInfo) this.this$0.pres.get(onlyUri);
        if (presAllInfo != null) {
            // An existing presence entry with user type 0 is left untouched, and only entries of
            // another type are overwritten with the stack's user info. The capability row above
            // has already been written either way.
            if (presAllInfo.iUserType != 0) {
                presAllInfo.iUserType = user_info.iUserType;
                presAllInfo.strNickName = user_info.pcNickName;
                // The relation is reset to 0 even on an existing entry, so getWhoCanSeeMeList
                // leaves this number out until its relation is 2 again.
                presAllInfo.iFriendRelation = 0;
                presAllInfo.only_number = onlyUri;
                presAllInfo.sip_number = sip_number;
                this.this$0.pres.put(onlyUri, presAllInfo);
                capabilityValuesByCapInfo = this.this$0.getPresenceValues(onlyUri, presAllInfo);
                if (capabilityValuesByCapInfo != null) {
                    try {
                        this.this$0.mcontext.getContentResolver().insert(CapabilityProvider.CONTENT_PRESENCE_URI, capabilityValuesByCapInfo);
                    } catch (Exception e2) {
                        LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteUserInfo  CONTENT_PRESENCE_URI Exception " + e2);
                    }
                }
                // Both returns give 0, whatever happened to the inserts.
                return 0;
            }
            return 0;
        }
        // New presence entries start unread, and that flag is later carried into any recommend
        // built from them.
        PresAllInfo presAllInfo2 = new PresAllInfo();
        presAllInfo2.bReadFlag = false;
        presAllInfo = presAllInfo2;
        presAllInfo.iUserType = user_info.iUserType;
        presAllInfo.strNickName = user_info.pcNickName;
        presAllInfo.iFriendRelation = 0;
        presAllInfo.only_number = onlyUri;
        presAllInfo.sip_number = sip_number;
        this.this$0.pres.put(onlyUri, presAllInfo);
        capabilityValuesByCapInfo = this.this$0.getPresenceValues(onlyUri, presAllInfo);
        if (capabilityValuesByCapInfo != null) {
            try {
                this.this$0.mcontext.getContentResolver().insert(CapabilityProvider.CONTENT_PRESENCE_URI, capabilityValuesByCapInfo);
            } catch (Exception e2) {
                LogApi.e("Contact_CapabilityApi", "sciCapqDbWriteUserInfo  CONTENT_PRESENCE_URI Exception " + e2);
            }
        }
        return 0;
    }

    @Override
    public int sciCapqCbNtyPeerUserInfo(long cookie, String sip_number, SciCapqCb.USER_INFO user_info, SciCapqCb.CAP_INFO cap_info) {
        String onlyUri = SysApi.PhoneUtils.getOnlyUri(sip_number);
        LogApi.d("Contact_CapabilityApi", "sciCapqCbNtyPeerUserInfo pcOnlyUri:" + onlyUri);
        if (onlyUri == null || onlyUri.trim().equals("")) {
            return 1;
        }
        BO_Capability capability = (BO_Capability) this.this$0.capabilities.get(onlyUri);
        if (capability == null) {
            capability = new BO_Capability();
        }
        capability.updataCapabilityByCapInfo(onlyUri, sip_number, cap_info);
        this.this$0.capabilities.put(onlyUri, capability);
        PresAllInfo presAllInfo2 = (PresAllInfo) this.this$0.pres.get(onlyUri);
        if (presAllInfo2 != null) {
            // The same rule applies as in sciCapqDbWriteUserInfo: an entry of user type 0 is kept
            // as is and nothing is broadcast. The capability cache has still been updated by then.
            if (presAllInfo2.iUserType == 0) {
                return 0;
            }
        } else {
            // A new entry starts unread and then gets the same fields as an existing one.
            presAllInfo2 = new PresAllInfo();
            presAllInfo2.bReadFlag = false;
        }
        // Nothing from this path is written to the provider; the presence change stays in memory.
        presAllInfo2.iUserType = user_info.iUserType;
        presAllInfo2.strNickName = user_info.pcNickName;
        presAllInfo2.iFriendRelation = 0;
        presAllInfo2.only_number = onlyUri;
        presAllInfo2.sip_number = sip_number;
        // The entry is put back even when it already existed, so a new entry joins the map here.
        this.this$0.pres.put(onlyUri, presAllInfo2);
        // User types 1 and 4 count as phone contacts. Any other type becomes a recommend, unless
        // the URI is the local user's own SIP URI.
        if (1 == user_info.iUserType || 4 == user_info.iUserType) {
            this.this$0.sendBroadcastPhoneChange(sip_number);
        } else if (sip_number == null || !sip_number.equals(this.this$0.m_MySipUri)) {
            String uriUserPart = this.this$0.getUriUserPart(sip_number);
            String strNickName = presAllInfo2.strNickName;
            // A null or blank nickname falls back to the URI's user part as the display name.
            if (strNickName == null || strNickName.trim().equals("")) {
                // For example, a nickname of "  " is blank after trim, so the recommend is shown
                // under the uri's user part.
                strNickName = uriUserPart;
            }
            BO_Recommend recommend = (BO_Recommend) this.this$0.recommends.get(onlyUri);
            if (recommend == null) {
                // Takes the current counter as this entry's id and then decrements it, so ids stay
                // unique and negative as long as the counter is only reset on clear.
                long recommendId = this.this$0.recommendCount;
                this.this$0.recommendCount = recommendId - 1;
                recommend = new BO_Recommend(recommendId, onlyUri, uriUserPart, strNickName, presAllInfo2.bReadFlag);
                // The reverse map from id to URI is filled only when a recommend is created, so
                // renaming an existing one leaves its id unchanged.
                this.this$0.strangerId.put(recommendId, onlyUri);
            } else {
                // Only the name of an existing recommend changes; its id and read flag stay as
                // they were.
                recommend.setDisplayName(strNickName);
            }
            this.this$0.recommends.put(onlyUri, recommend);
            // Each of these sends an EVENT_PHONEINFO_CHANGED broadcast with the same user part;
            // the second one also drops the stranger photo cache first.
            this.this$0.sendBroadcastRecommendChange(sip_number);
            this.this$0.sendBroadcastStrangerChange(sip_number);
        } else {
            // My own uri is never turned into a recommend; listeners only get a stranger change.
            this.this$0.sendBroadcastStrangerChange(sip_number);
            return 0;
        }
        return 0;
    }
}

/**
 * Carries out the engine's buddy write on the shared executor, one record at a time and in array
 * order.
 */
static class WriteBuddyInfoTask implements Runnable {
    /**
     * The callback whose CapabilityApi, reached as this$0.this$0, holds the caches.
     */
    final CapqCallback this$0;
    final SciCapqCb.BUDDY_PRES_DB_INFO[] val$buddyInfos;

    WriteBuddyInfoTask(CapqCallback outer, SciCapqCb.BUDDY_PRES_DB_INFO[] buddyInfos) {
        this.this$0 = outer;
        this.val$buddyInfos = buddyInfos;
    }

    @Override
    public void run() {
        LogApi.d("Contact_CapabilityApi", "sciCapqDbWriteBuddyInfo enter.");
        int length = this.val$buddyInfos.length;
        for (int i = 0; i < length; i++) {
            this.this$0.this$0.sciPrintBuddyDbInfo("sciCapqDbWriteBuddyInfo", this.val$buddyInfos[i]);
            String phoneNumber = SysApi.PhoneUtils.getOnlyUri(this.val$buddyInfos[i].pcBuddyURI);
            // Entries whose URI gives no number, or only whitespace, are skipped; nothing is
            // written or cached for them.
            if (phoneNumber == null || phoneNumber.trim().equals("")) {
                continue;
            } else {
                // A record without stCap gives no capability row but still updates the presence.
                ContentValues tmpCapabilityValue = this.this$0.this$0.getCapabilityValuesByPres(phoneNumber, this.val$buddyInfos[i]);
                if (tmpCapabilityValue != null) {
                    // updateDB is called from the executor itself here, so the batch it queues
                    // runs after this task finishes.
                    this.this$0.this$0.updateDB(CapabilityProvider.CONTENT_CAPABILITY_URI, tmpCapabilityValue);
                }
                // The cached presence is merged with this record, not replaced; the entry is
                // created on first sight and always put back.
                PresAllInfo tmpPres = (PresAllInfo) this.this$0.this$0.pres.get(phoneNumber);
                if (tmpPres == null) {
                    tmpPres = new PresAllInfo();
                }
                tmpPres.updataPresByDb(phoneNumber, this.val$buddyInfos[i]);
                this.this$0.this$0.pres.put(phoneNumber, tmpPres);
                // The presence row is built from the cached object after the merge, not from the
                // raw record.
                ContentValues tmpPresenceValue = this.this$0.this$0.getPresenceValues(phoneNumber, tmpPres);
                if (tmpPresenceValue != null) {
                    this.this$0.this$0.updateDB(CapabilityProvider.CONTENT_PRESENCE_URI, tmpPresenceValue);
                }
            }
        }
    }
}

/**
 * Applies presence notifications on the shared executor, after any write task that was queued
 * before it.
 */
static class NotifyBuddyInfoTask implements Runnable {
    final CapqCallback this$0;
    final SciCapqCb.BUDDY_PRES_NTY_INFO[] val$presInfos;

    NotifyBuddyInfoTask(CapqCallback outer, SciCapqCb.BUDDY_PRES_NTY_INFO[] presInfos) {
        this.this$0 = outer;
        this.val$presInfos = presInfos;
    }

    @Override
    public void run() {
        int length = this.val$presInfos.length;
        for (int i = 0; i < length; i++) {
            String phoneNumber = SysApi.PhoneUtils.getOnlyUri(this.val$presInfos[i].pcBuddyURI);
            // Entries whose URI gives no number, or only whitespace, are skipped.
            if (phoneNumber != null && !phoneNumber.trim().equals("")) {
                // The capability and presence caches are updated before sending, so the send sees
                // both results.
                BO_Capability tmpCapList = (BO_Capability) this.this$0.this$0.capabilities.get(phoneNumber);
                if (tmpCapList == null) {
                    tmpCapList = new BO_Capability();
                }
                // A new entry made here keeps the default status 4 while its type becomes 0.
                tmpCapList.updataCapabilityByPresInfo(phoneNumber, this.val$presInfos[i]);
                this.this$0.this$0.capabilities.put(phoneNumber, tmpCapList);
                PresAllInfo tmpPres = (PresAllInfo) this.this$0.this$0.pres.get(phoneNumber);
                if (tmpPres == null) {
                    tmpPres = new PresAllInfo();
                }
                // Read before updataPresByNty so sendBuddyInfo gets the icon MD5 as it was before
                // this notification.
                String oldIconMd5 = tmpPres.strIconMD5;
                // The merged presence is not written to the provider here; only the cache changes
                // and the broadcast goes out.
                tmpPres.updataPresByNty(phoneNumber, this.val$presInfos[i]);
                this.this$0.this$0.pres.put(phoneNumber, tmpPres);
                // sendBuddyInfo uses the RCS type only in its log line.
                this.this$0.this$0.sendBuddyInfo(phoneNumber, oldIconMd5, tmpCapList.getRCSType(), tmpPres);
            }
        }
    }
}
}
