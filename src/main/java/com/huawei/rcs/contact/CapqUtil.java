package com.huawei.rcs.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton that turns capability and presence values into display data. RCS types 0, 1 and 2
 * count as RCS users. Status 0 is online, 4 is offline and 255 is unknown.
 */
public class CapqUtil {
    /** Modulus tag .*/
    private static final String TAG = "Contact_CapqUtil";

    /**
     * Plugin Activity id .
     */
    public static final int PLUGIN_ACTIVITY_ID = 2;

    /**
     * Single instance. Global unique instance .
     */
    private static CapqUtil instance = null;

    /**
     * Context .
     */
    private static Context mcontext;

    /**
     * Constructor method.
     *
     * @param context Context object .
     */
    private CapqUtil(Context context) {
        mcontext = context;
    }

    /**
     * Method for create instance. The method can create single instance.
     *
     * @param context Context object.
     */
    public synchronized static void createInstance(Context context) {
        // The first context wins and later calls change nothing. getInstance returns null until
        // this has run.
        if (null == instance) {
            instance = new CapqUtil(context);
        }
    }

    /**
     * Method of obtaining instance. Obtain single instance.
     *
     * @return the instance  The instance.
     */
    public synchronized static CapqUtil getInstance() {
        return instance;
    }

    /**
     * Is it Rcs user?
     *
     * @param _boCapability       the object of contacts Capability .
     * @return Is it Rcs user  .
     */
    public boolean isRcsUser(BO_Capability _boCapability) {
        boolean isRcsUser = false;
        if (null != _boCapability) {
            int rcsType = _boCapability.getRCSType();
            if (0 == rcsType || 1 == rcsType || 2 == rcsType) {
                isRcsUser = true;
            }
        }
        return isRcsUser;
    }

    /**
     * Is it Rcs user?
     *
     * @param _rcsType      rcs type of contacts Capability .
     * @return Is it Rcs user  .
     */
    public boolean isRcsUser(int _rcsType) {
        return ((0 == _rcsType) || (1 == _rcsType) || (2 == _rcsType));
    }

    /**
     * Get contact status.
     *
     * @param pcBoCapability       the object of contacts Capability .
     * @param pcBoPres            the object of contacts Presence .
     * @return status   The status id of contacts Capability.
     */
    public int getStatus(BO_Capability pcBoCapability, BO_Pres pcBoPres) {
        // 255: unknown status
        int status = 255;
        // A null capability gives 255.
        if (null == pcBoCapability) {
            return status;
        }
        // With presence disabled, types 0 and 2 are online whatever the presence says. Type 1 is
        // always 0, and any other type stays 255.
        int rcsType = pcBoCapability.getRCSType();
        int activeStatus = pcBoCapability.getActiveStatus();

        switch (rcsType) {
        case 0:
        case 2:
            if (ContactApi.isPresenceEnable()) {
            // online only for a friend (relation 2) with an active status 0..3
            if ((null != pcBoPres)
                    && (2 == pcBoPres
                            .getFriendRelation())
                    && ((0 == activeStatus)
                            || (1 == activeStatus)
                            || (3 == activeStatus) 
                            || (2 == activeStatus))) {
                status = 0;
            } else {
                status = 4;
            }
            } else {
                status = 0;
            }
            break;
        case 1:
            status = 0;
            break;
        default:
            break;
        }
        return status;
    }

    /**
     * Get contacts status.
     *
     * @param rcsType            rcs type.
     * @param activeStatus        contact's activestatus.
     * @param friendRelation        contact's friendRelation.
     * @return status   The status id of contacts Capability.
     */
    public int getStatus(int rcsType, int activeStatus, int friendRelation) {
        // Unlike the object version, this ignores whether presence is enabled. For example, (2, 3,
        // 2) gives 0, (2, 4, 2) gives 4, and type 5 gives 255.
        int status = 4;
        switch (rcsType) {
        case 0:
        case 2:
            if ((2 == friendRelation)
                    && ((0 == activeStatus)
                            || (1 == activeStatus)
                            || (3 == activeStatus) 
                            || (2 == activeStatus))) {
                status = 0;
            }
            break;
        case 1:
            status = 0;
            break;
        default:
            status = 255;
            break;
        }
        return status;
    }

    /**
     * Get contact status by IM.
     *
     * @param boCapability       the object of Capability contacts.
     * @param boPres            the object of Presence contacts.
     * @return status   The IM status id of contacts.
     */
    public int getStatusByIM(BO_Capability boCapability, BO_Pres boPres) {
        // Type 1 returns its active status unchanged, e.g. 1 stays 1. Types 0 and 2 collapse to 0
        // or 4, and a null capability gives 255.
        int status = 255;
        if (null != boCapability) {
            int rcsType = boCapability.getRCSType();
            status = boCapability.getActiveStatus();
            switch (rcsType) {
                case 0:
                case 2:
                    if ((null != boPres)
                            && (2 == boPres.getFriendRelation())) {
                        switch (status) {
                            case 0:
                            case 1:
                            case 3:
                            case 2:
                                status = 0;
                                break;
                            default:
                                status = 4;
                                break;
                        }
                    } else {
                        status = 4;
                    }
                    break;
                case 1:
                    break;
                default:
                    status = 255;
                    break;
            }
        }
        return status;
    }

    /**
     * Get contact status by IM.
     *
     * @param rcsType            rcs type.
     * @param activeStatus        contact's activestatus.
     * @param friendRelation        contact's friendRelation.
     * @return status   The IM status id of contacts.
     */
    public int getStatusByIM(int rcsType, int activeStatus, int friendRelation) {
        int status = 4;
        switch (rcsType) {
        case 0:
        case 2:
            if ((2 == friendRelation)
                    && ((0 == activeStatus)
                            || (1 == activeStatus)
                            || (3 == activeStatus) 
                            || (2 == activeStatus))) {
                status = 0;
            }
            break;
        case 1:
            // Active status passes through as is, e.g. (1, 3, 0) gives 3.
            status = activeStatus;
            break;
        default:
            status = 255;
            break;
        }
        return status;
    }

    /**
     * get Contact Note.
     *
     * @param boCapability        the object of Capability .
     * @param boPres             the object of Presence .
     * @return The Contact Note.
     */
    public String getNote(BO_Capability boCapability, BO_Pres boPres) {
        // A note is returned only for types 0 and 2 with friend relation 2. It is null otherwise,
        // including when either argument is null.
        String strSelfNote = null;
        if (null != boCapability) {
            if (null != boPres) {
                int rcsType = boCapability.getRCSType();
                int iFriendRelation = boPres.getFriendRelation();
                switch (rcsType) {
                case 0:
                case 2:
                    if (2 == iFriendRelation) {
                        strSelfNote = boPres.getSelfNote();
                    }
                    break;
                default:
                    break;
                }
            }
        }
        return strSelfNote;
    }

    /**
     * Is display the Note of contacts.
     *
     * @param nRcsType            rcs type.
     * @param nFriendRelation        contact's FriendRelation.
     * @return true for display , false for no display .
     */
    protected boolean isNoteDisplay(int nRcsType, int nFriendRelation) {
        // The rule shared by both getNote methods and Contact.getNote: type 0 or 2 and friend
        // relation 2.
        boolean isDisplay = false;
        switch (nRcsType) {
        case 0:
        case 2:
            if (2 == nFriendRelation) {
                isDisplay = true;
            }
            break;
        case 1:
            break;
        default:
            break;
        }
        return isDisplay;
    }

    /**
     * get Contact Note.
     *
     * @param contactInfoList list of contactInfo.
     * @return The Contact Note.
     */
    public String getNote(List<ContactInfo> contactInfoList) {
        // Returns the note of the first entry that passes isNoteDisplay, even if that note is
        // null. Null entries are skipped.
        String strSelfNote = null;
        if (null != contactInfoList) {
            int contactSize = contactInfoList.size();
            for (int i = 0; i < contactSize; i++) {
                ContactInfo contactInfo = contactInfoList.get(i);
                if (null == contactInfo) {
                    LogApi.d(TAG, "getNote contactInfo(" + i
                            + ") is null.");
                    continue;
                }
                int iCapRcsType = contactInfo.getRCSType();
                int iCapFriendRelation = contactInfo.getFriendRelation();

                if (!isNoteDisplay(iCapRcsType, iCapFriendRelation)) {
                    continue;
                }

                strSelfNote = contactInfo.getNote();
                break;
            }
        }
        return strSelfNote;
    }

    /**
     * getRelation .
     *
     * @param boPres the object of Presence.
     * @return relation value .
     */
    public int getRelation(BO_Pres boPres) {
        // A null presence gives 255.
        if (null == boPres) {
            return 255;
        }
        return boPres.getFriendRelation();
    }

    /**
     * get contact information by the phone number.
     *
     * @param strPhoneNumber the phone number.
     * @return RcsUser or not, note, status .
     */
    public BuddyInfo getRecommendBuddyInfo(String strPhoneNumber) {
        // A new BuddyInfo starts as not an RCS user, with status 255 and a null note.
        BuddyInfo buddyInfo = new BuddyInfo();
        String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strPhoneNumber);
        BO_Capability boCapability = 
            (BO_Capability) CapabilityApi.getInstance(mcontext)
                    .getCapabilities().get(pcOnlyUri);

        if (null == boCapability) {
            LogApi.d(TAG, "getRecommendInfo boCapability("
                    + strPhoneNumber + ") is null, pcOnlyUri = " + pcOnlyUri);
            return buddyInfo;
        }

        // Types 0 and 2 count any active status other than 4 as online, so 7 gives 0 here, while
        // getStatus would give 4. Type 1 passes the raw active status through. Presence enablement
        // is not checked.
        int iStatus = boCapability.getActiveStatus();

        int rcsType = boCapability.getRCSType();
        switch (rcsType) {
        case 0:
        case 2:
            buddyInfo.setRcsUser(true);
            buddyInfo.setStatus(4);
            PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(
                    mcontext).getPres().get(pcOnlyUri);
            if ((null != presInfo)
                    && (2 == presInfo.iFriendRelation)) {
                buddyInfo.setNote(presInfo.strSelfNote);
                if (4 != iStatus) {
                    buddyInfo.setStatus(0);
                }
            } 
            break;
        case 1:
            buddyInfo.setRcsUser(true);
            buddyInfo.setStatus(iStatus);
            buddyInfo.setNote(null);
            break;
        default:
            break;
        }
        return buddyInfo;
    }

    /**
     * get An invalid contact information.
     *
     * @return invalid contact information .
     */
    public BuddyInfo getInvalidBuddyInfo() {
        // Sets the same values a new BuddyInfo already has.
        BuddyInfo buddyInfo = new BuddyInfo();
        buddyInfo.setRcsUser(false);
        buddyInfo.setStatus(255);
        return buddyInfo;
    }

    /**
     * get Contact Information By contact id.
     *
     * @param uid the contact id.
     * @return The buddy information of the contact.
     */
    public BuddyInfo getBuddyInfo(long uid) {
        // Scans every phone number of contact uid and stops at the first friend who is not
        // offline. Numbers come from the cached ContactsManager id list when present, otherwise
        // from the Contacts provider ordered by sort_key. With no numbers, a default BuddyInfo is
        // returned.
        HashMap<String, String> domains = new HashMap<String, String>();
        BuddyInfo buddyInfo = new BuddyInfo();
        List<String> numberList = null;
        // The cached list holds phone ids, which are resolved through getPhonesHash, not numbers.
        ArrayList<Long> contactIdList = (ArrayList<Long>) ContactsManager.getInstance()
                .getContactIdHash().get(uid);
        if (null == contactIdList) {
            Cursor phonesCursor = mcontext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ "data1", "contact_id",
                    "sort_key"}, "contact_id=" + uid,
                    null, "sort_key asc");
            if (null != phonesCursor) {
                try {
                    if (phonesCursor.moveToFirst()) {
                        int columIndex = phonesCursor.getColumnIndex("data1");
                        numberList = new ArrayList<String>();
                        do {
                            String strPhoneNumber = phonesCursor.getString(columIndex);
                            strPhoneNumber = SysApi.PhoneUtils.phoneNumFomat(strPhoneNumber);
                            numberList.add(strPhoneNumber);
                        } while (phonesCursor.moveToNext());
                    } else {
                        numberList = null;
                    }
                } finally {
                    if (null != phonesCursor) {
                        phonesCursor.close();
                    }
                }
            }
            if (null == numberList) {
                LogApi.d(TAG, "getBuddyInfo numberList(" + uid
                        + ") is null.");
                return buddyInfo;
            }
        }

        boolean isPresGot = false;
        boolean isRcsUser = false;
        boolean isNonRcsUser = false;

        // Number of phone entries to scan, whichever source supplied them.
        int rcsUserCount = 0;
        if (null != contactIdList) {
            rcsUserCount = contactIdList.size();
        } else {
            rcsUserCount = numberList.size();
        }

        phoneLoop:
        for (int i = 0; i < rcsUserCount; i++) {
            BO_Phone boPhone = null;
            String strPhoneNumber = null;
            if (null != contactIdList) {
                long iPhoneId = contactIdList.get(i).longValue();
                boPhone = (BO_Phone) ContactsManager.getInstance().getPhonesHash().get(iPhoneId);
                if (null == boPhone) {
                    LogApi.d(TAG, "getBuddyInfo boPhone(" + i
                            + ") is null.");
                    continue;
                }
                strPhoneNumber = boPhone.getNumber();
            } else {
                strPhoneNumber = numberList.get(i);
            }
            String pcOnlyUri = SysApi.PhoneUtils.getOnlyUri(strPhoneNumber);
            if (null == pcOnlyUri || pcOnlyUri.trim().equals("")) {
                continue;
            }

            BO_Capability boCapability = (BO_Capability) CapabilityApi.getInstance(mcontext)
                    .getCapabilities().get(pcOnlyUri);
            if (null == boCapability) {
                continue;
            }

            int rcsType = boCapability.getRCSType();
            switch (rcsType) {
            case 0:
            case 2:
                // Marks that a type 0 or 2 capability was found, which stops the type 1 override
                // after the loop from applying.
                isNonRcsUser = true;
                buddyInfo.setRcsUser(true);
                if (ContactApi.isPresenceEnable()) {
                // Reset to 4 for each such number. It cannot overwrite a 0, because setting 0 is
                // followed at once by leaving the loop.
                buddyInfo.setStatus(4);

                PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(
                        mcontext).getPres().get(pcOnlyUri);
                if (null == presInfo) {
                    LogApi.d(TAG, "getBuddyInfo presInfo(" + strPhoneNumber
                            + ") is null, pcOnlyUri = " + pcOnlyUri);
                    // A missing presence leaves status 4 and goes on to the next number.
                    continue;
                }

                if (2 == presInfo.iFriendRelation) {
                    // The note comes from the first friend number found, even if that friend is
                    // offline.
                    if (!isPresGot) {
                        isPresGot = true;
                        buddyInfo.setNote(presInfo.strSelfNote);
                    }

                    // a friend who is not offline ends the search
                    if (4 != boCapability
                            .getActiveStatus()) {
                        buddyInfo.setStatus(0);
                        break phoneLoop;
                    }
                }
                } else {
                    buddyInfo.setStatus(0);
                }
                break;
            case 1:
                isRcsUser = true;
                buddyInfo.setRcsUser(true);
                break;
            default:
                break;
            }
        }
        // Always an empty map.
        buddyInfo.setDomains(domains);

        // Only type 1 numbers were found, so the status is 0. With numbers of types 1 and 2 and no
        // friend presence, the status stays 4.
        if (!isNonRcsUser && isRcsUser) {
            buddyInfo.setStatus(0);
        }
        return buddyInfo;
    }

    /**
     * BuddyInfo class. Declare BuddyInfo class.
     */
    public final class BuddyInfo {

        /**
         * contact is RCS user or not .
         */
        private boolean isRcsUser = false;

        /**
         * contact online status.
         */
        private int status = 255;

        /**
         * contact Note.
         */
        private String note = null;

        /**
         * contact domains.
         */
        private HashMap<String, String> domains = new HashMap<String, String>();

        /**
         * Getter method for IsRcsUser.
         *
         * @return isRcsUser The boolean isRcsUser its value.
         */
        public boolean isRcsUser() {
            return isRcsUser;
        }

        /**
         * Setter method for IsRcsUser.
         *
         * @param _isRcsUser The boolean isRcsUser its value.
         */
        public void setRcsUser(boolean _isRcsUser) {
            this.isRcsUser = _isRcsUser;
        }

        /**
         * Getter method for status.
         *
         * @return status The int status its value.
         */
        public int getStatus() {
            return status;
        }

        /**
         * Setter method for status.
         *
         * @param _status The int status its value.
         */
        public void setStatus(int _status) {
            this.status = _status;
        }

        /**
         * Getter method for Note.
         *
         * @return Note The String Note its value.
         */
        public String getNote() {
            return note;
        }

        /**
         * Setter method for Note.
         *
         * @param _note The String Note its value.
         */
        public void setNote(String _note) {
            this.note = _note;
        }

        /**
         * Getter method for Domains.
         *
         * @return Domains The HashMap Domains its value.
         */
        public HashMap<String, String> getDomains() {
            return domains;
        }

        /**
         * Setter method for Domains.
         *
         * @param _domains The HashMap Domains its value.
         */
        public void setDomains(HashMap<String, String> _domains) {
            this.domains = _domains;
        }
    }

}
