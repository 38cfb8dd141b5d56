/*
 * Connects the app to a native meeting layer through static calls, and turns that layer's
 * callbacks into local broadcasts. init must run first: it stores the Context in mContext,
 * registers sciMeetingControlCb and starts the native side. Outgoing calls either read meeting
 * data by numeric index and push it into LoginApi and CallApi settings, or pack a request into a
 * buffer handle and pass it to SciMeeting. Incoming callbacks receive a buffer handle and read its
 * fields by numeric tag and index. They build Meeting, Participant, contact or event-info objects
 * and send them as Intents named by the EVENT_ constants, with extras keyed by the PARAM_
 * constants. mContext is the only mutable shared state, and every callback broadcasts through it.
 */
package com.huawei.rcs.meeting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciMeetingCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Interfaces for meeting business
 */
public class MeetingBaseApi {

    /**
     * Broadcast sent by sciMeetingCbConfRecordingFinish. It carries the base event info, a
     * recording option of 0 or 1 under PARAM_MEETING_RECORDING_OPT, and the record id string under
     * PARAM_MEETING_RECORD_ID.
     */
    public static final String EVENT_MEETING_RECORDING_OPT_RSP =
            "com.huawei.rcs.meeting.EVENT_MEETING_RECORDING_OPT_RSP";

    /**
     * broadcast about rsp of meetings GetTmpPwd
     */
    public static final String EVENT_MEETING_GET_TEMP_PASSWORD_RSP =
            "com.huawei.rcs.meeting.EVENT_MEETING_GET_TEMP_PASSWORD_RSP";

    /**
     * broadcast about rsp with tmppwd
     */
    public static final String EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP =
            "com.huawei.rcs.meeting.EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP";

    /**
     * broadcast about rsp for adddata
     */
    public static final String EVENT_MEETING_START_DATA_CONFERENCE_RSP =
            "com.huawei.rcs.meeting.EVENT_MEETING_START_DATA_CONFERENCE_RSP";

    /**
     * broadcast about rsp login with no report
     */
    public static final String EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP =
            "com.huawei.rcs.meeting.EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP";

    /**
     * broadcast about Enterprise Addressbook
     */
    public static final String EVENT_MEETING_ENTERPRISE_ADDRESSBOOK =
            "com.huawei.rcs.meeting.ENTERPRISE_ADDRESSBOOK";

    /**
     * This action and the others down to EVENT_MEETING_SELECT_VEDIO_RSP are picked by getEventName
     * from the command type of a finished control operation. sciMeetingCbCtrlOptFinish sends each
     * of them with only PARAM_MEETING_EVENT_BASE_INFO attached.
     */
    public static final String EVENT_MEETING_SET_MIXEDPICTURE_RSP =
            "com.huawei.rcs.meeting.SET_MIXEDPICTURE_RSP";

    public static final String EVENT_MEETING_SET_FIXEDMODE_RSP =
            "com.huawei.rcs.meeting.SET_FIXEDMODE_RSP";

    public static final String EVENT_MEETING_SET_FREEMODE_RSP =
            "com.huawei.rcs.meeting.SET_FREEMODE_RSP";

    public static final String EVENT_MEETING_SET_VASMODE_RSP =
            "com.huawei.rcs.meeting.SET_VASMODE_RSP";

    public static final String EVENT_MEETING_MUTE_MEETING_RSP =
            "com.huawei.rcs.meeting.MUTE_MEETING_RSP";

    public static final String EVENT_MEETING_UNMUTE_MEETING_RSP =
            "com.huawei.rcs.meeting.UNMUTE_MEETING_RSP";

    public static final String EVENT_MEETING_CLOSE_MEETING_RSP =
            "com.huawei.rcs.meeting.CLOSE_MEETING_RSP";

    public static final String EVENT_MEETING_FREE_SHARETOKEN_RSP =
            "com.huawei.rcs.meeting.FREE_SHARETOKEN_RSP";

    public static final String EVENT_MEETING_MUTE_PARTICIPANT_RSP =
            "com.huawei.rcs.meeting.MUTE_PARTICIPANT_RSP";

    public static final String EVENT_MEETING_UNMUTE_PARTICIPANT_RSP =
            "com.huawei.rcs.meeting.UNMUTE_PARTICIPANT_RSP";

    public static final String EVENT_MEETING_INVITE_PARTICIPANT_RSP =
            "com.huawei.rcs.meeting.INVITE_PARTICIPANT_RSP";

    public static final String EVENT_MEETING_HANGUP_PARTICIPANT_RSP =
            "com.huawei.rcs.meeting.HANGUP_PARTICIPANT_RSP";

    public static final String EVENT_MEETING_LOCK_MEETING_RSP =
            "com.huawei.rcs.meeting.LOCK_MEETING_RSP";

    public static final String EVENT_MEETING_UNLOCK_MEETING_RSP =
            "com.huawei.rcs.meeting.UNLOCK_MEETING_RSP";

    public static final String EVENT_MEETING_PROLONG_MEETING_RSP =
            "com.huawei.rcs.meeting.PROLONG_MEETING_RSP";

    public static final String EVENT_MEETING_DELETE_OFFLINEPART_RSP =
            "com.huawei.rcs.meeting.DELETE_OFFLINE_RSP";

    public static final String EVENT_MEETING_TRANSFER_CHAIRRIGHT_RSP =
            "com.huawei.rcs.meeting.TRANSFER_CHAIRRIGHT_RSP";

    public static final String EVENT_MEETING_SELECT_VEDIO_RSP =
            "com.huawei.rcs.meeting.SELECT_VEDIO_RSP";

    /**
     * Sent by sciMeetingCbParticipantJoin with a fully filled Participant under PARAM_PARTICIPANT.
     */
    public static final String EVENT_MEETING_PARTICIPANT_JOIN =
            "com.huawei.rcs.meeting.PARTICIPANT_JOIN";

    /**
     * Sent by sciMeetingCbParticipantChange under the same PARAM_PARTICIPANT key. Its Participant
     * always has media type 0 and speak-allowed false, because those fields are not read from the
     * buffer.
     */
    public static final String EVENT_MEETING_PARTICIPANT_STATUS_CHANGED =
            "com.huawei.rcs.meeting.PARTICIPANT_STATUS_CHANGED";

    /**
     * Carries a MeetingSpeakerReportInfo under PARAM_MEETING_SPEAKER_REPORT_INFO.
     */
    public static final String EVENT_MEETING_SPEAKER_REPORT =
            "com.huawei.rcs.meeting.SPEAKER_REPORT";

    /**
     * Sent on every login-state callback with base info and the integer stage under
     * PARAM_LOGIN_STAGE.
     */
    public static final String EVENT_MEETING_LOGIN_STAGE_CHANGED =
            "com.huawei.rcs.meeting.LOGIN_STAGE_CHANGED";

    /**
     * Carries a Meeting under PARAM_MEETING_INFO, built from the same buffer tags that
     * getCurMeetingInfo reads.
     */
    public static final String EVENT_MEETING_STATUS_CHANGED =
            "com.huawei.rcs.meeting.MEETING_STATUS_CHANGED";

    /**
     * Sent only when a login-state callback reports stage 3, right after
     * EVENT_MEETING_LOGIN_STAGE_CHANGED, and with base info only.
     */
    public static final String EVENT_MEETING_DISPLAY_STATUS_CHANGED =
            "com.huawei.rcs.meeting.MEETING_DISPLAY_STATUS_CHANGED";

    /**
     * Sent by sciMeetingCbGuestPwdChanged with base info only.
     */
    public static final String EVENT_MEETING_PRIVATECONF_GUESTPSW_CHANGE =
            "com.huawei.rcs.meeting.PRIVATECONF_GUESTPSW_CHANGE";

    /**
     * Extra key for a MeetingEventBaseInfo. Every callback that sends one builds it from the
     * meeting id (tag 101), cookie (tag 103), command result (tag 105) and result code (tag 106).
     */
    public static final String PARAM_MEETING_EVENT_BASE_INFO =
            "PARAM_MEETING_EVENT_BASE_INFO";

    /**
     * Extra key for the temporary password string read from tag 108 of the get-temp-password
     * result.
     */
    public static final String PARAM_MEETING_TEMP_PASSWORD =
            "PARAM_MEETING_TEMP_PASSWORD";

    /**
     * PARAM_MEETING_RECORD_ID UC Record id
     */
    public static final String PARAM_MEETING_RECORD_ID =
            "PARAM_MEETING_RECORD_ID";

    /**
     * Extra key for the recording option int: 1 when the command type was 48, otherwise 0.
     */
    public static final String PARAM_MEETING_RECORDING_OPT =
            "PARAM_MEETING_RECORDING_OPT";

    /**
     * PARAM_MEETING_RESULT_CODE getTmpPwd Meeting ResultCode
     */
    public static final String PARAM_MEETING_RESULT_CODE =
            "PARAM_MEETING_RESULT_CODE";

    /**
     * Log tag used for the callbacks' info-level messages.
     */
    private static final String MEETING_LOG = "SA_MEETING";

    /**
     * Extra key for the total contact count read from tag 202 of the address-book result.
     */
    public static final String PARAM_MEETING_CONTACT_TOTLE_COUNT =
            "PARAM_MEETING_CONTACT_TOTLE_COUNT";

    /**
     * Extra key for the returned contact count from tag 201; it is also the length of the contact
     * array.
     */
    public static final String PARAM_MEETING_CONTACT_RETURN_COUNT =
            "PARAM_MEETING_CONTACT_RETURN_COUNT";

    /**
     * Extra key for a MeetingContact array. When the command result is not 0, the array still has
     * returnCount slots but every slot stays null.
     */
    public static final String PARAM_CONTACT_ARRAY = "PARAM_CONTACT_ARRAY";

    /**
     * Extra key under which the speaker-change callback puts its report object.
     */
    public static final String PARAM_MEETING_SPEAKER_REPORT_INFO =
            "PARAM_MEETING_SPEAKER_REPORT_INFO";

    /**
     * Extra key for the login stage int; stage 3 also triggers the display-status broadcast.
     */
    public static final String PARAM_LOGIN_STAGE = "PARAM_LOGIN_STAGE";
    /**
     * Extra key for the Meeting sent with EVENT_MEETING_STATUS_CHANGED.
     */
    public static final String PARAM_MEETING_INFO = "PARAM_MEETING_INFO";

    /**
     * Extra key shared by the participant join and participant change broadcasts.
     */
    public static final String PARAM_PARTICIPANT = "PARAM_PARTICIPANT";

    /**
     * Placeholder that xbufAddStrByDefalt writes in place of a null or empty participant field
     * when building an invite buffer.
     */
    protected static final String MEETING_STRING_SPACE = " ";

    /**
     * Port strings that setIMSPort chooses from the mode value and writes to LoginApi config 4.
     */
    private static final String IMS_PORT_5060 = "5060";
    private static final String IMS_PORT_80 = "80";
    private static final String IMS_PORT_443 = "443";

    /**
     * Port used by setSvnInfo when the address string holds no ":port" part.
     */
    private static final String SVN_PORT_443 = "443";

    /**
     * Lower-case resolution names that switchRes compares against. setCallCfg lowercases its
     * inputs with Locale.US before comparing.
     */
    private static String MEETING_RES_SQCIF = "sqcif";
    private static String MEETING_RES_QCIF = "qcif";
    /**
     * switchRes has no branch for "cif", so this value falls through to the default result 4.
     */
    @SuppressWarnings("unused")
    private static String MEETING_RES_CIF = "cif";
    private static String MEETING_RES_4CIF = "4cif";
    private static String MEETING_RES_720P = "720p";
    private static String MEETING_RES_1080P = "1080p";

    /**
     * Maximum value of an integer
     */
    private static final int MEETING_MAXINT = 2147483647;

    /**
     * Maximum value of an integer, as a long
     */
    private static final long MEETING_MAXLONG = 2147483647L;

    /**
     * Meeting state: conference schedule
     */
    public static final int MEETING_STATE_SCHEDULE = 0;

    /**
     * Meeting state: conference creating
     */
    public static final int MEETING_STATE_CREATING =1;

    /**
     * Meeting state: conference created
     */
    public static final int MEETING_STATE_CREATED = 2;

    /**
     * Meeting state: conference destroyed
     */
    public static final int MEETING_STATE_DESTROYED = 3;

    /**
     * The role type of participant: guest
     */
    public static final int MEETING_ROLE_TYPE_GUEST = 0;

    /**
     * The role type of participant: chairman
     */
    public static final int MEETING_ROLE_TYPE_CHAIRMAN = 1;

    /**
     * adaptive mode
     */
    public static final int MEETING_ADAPT_MODE_NOADAPT = 0;
    /**
     * adaptive mode
     */
    public static final int MEETING_ADAPT_MODE_FULLADAPT = 1;


    /**
     * Media type: voice
     */
    public static final int MEETING_MEDIA_VOICE = 0;

    /**
     * Media type: video
     */
    public static final int MEETING_MEDIA_VIDEO = 1;

    /**
     * Media type: HD video
     */
    public static final int MEETING_MEDIA_HDVIDEO = 2;

    /**
     * Media type: telepresence video
     */
    public static final int MEETING_MEDIA_TELEVIDEO = 3;

    /**
     * Media type: voice with data
     */
    public static final int MEETING_MEDIA_VOICE_WITHDATA = 4;

    /**
     * Media type: video with data
     */
    public static final int MEETING_MEDIA_VIDEO_WITHDATA = 5;

    /**
     * Media type: HD video with data
     */
    public static final int MEETING_MEDIA_HDVIDEO_WITHDATA = 6;

    /**
     * Media type: telepresence video with data
     */
    public static final int MEETING_MEDIA_TELEVIDEO_WITHDATA = 7;

    /**
     * meeting level Low
     */
    public static final int MEETING_VIDEO_LEVEL_LOW = 0;

    /**
     * meeting level middle
     */
    public static final int MEETING_VIDEO_LEVEL_MIDDLE = 1;

    /**
     * meeting level High
     */
    public static final int MEETING_VIDEO_LEVEL_HIGH = 2;

    /**
     * meeting type:schedule
     */
    public static final int MEETING_BUSINESS_TYPE_SCHEDULE = 0;

    /**
     * meeting type: Mass
     */
    public static final int MEETING_BUSINESS_TYPE_MASS = 1;

    /**
     * meeting type: self
     */
    public static final int MEETING_BUSINESS_TYPE_SELF = 2;

    /**
     * meeting type: adhoc
     */
    public static final int MEETING_BUSINESS_TYPE_ADHOC = 3;

    /**
     * meeting type: mcu
     */
    public static final int MEETING_BUSINESS_TYPE_MCU = 4;

    /**
     * meeting type: privateConf
     */
    public static final int MEETING_BUSINESS_TYPE_PRIVATE = 5;

    /**
     * meeting type: Telepresence
     */
    public static final int MEETING_BUSINESS_TYPE_TELEPRESENCE = 6;

    /**
     * meeting type: group
     */
    public static final int MEETING_BUSINESS_TYPE_GROUPCALL = 7;

    /**
     * meeting type: smsgroup
     */
    public static final int MEETING_BUSINESS_TYPE_SMSGROUP = 8;

    /**
     * meeting type: group broadcast
     */
    public static final int MEETING_BUSINESS_TYPE_GROUPBROADCAST = 9;

    /**
     * meeting type: group playback
     */
    public static final int MEETING_BUSINESS_TYPE_GROUPPLAYBACK = 10;

    /**
     * meeting type: group alarm
     */
    public static final int MEETING_BUSINESS_TYPE_GROUPALARM = 11;

    /**
     * meeting type: conf playback
     */
    public static final int MEETING_BUSINESS_TYPE_CONFPLAYBACK = 12;

    /**
     * meeting type: conf assistant
     */
    public static final int MEETING_BUSINESS_TYPE_CONFASSISTANT = 13;

    /**
     * meeting main screen
     */
    public static final int MEETING_VIDEOMODE_SUBSCREEN_MAIN = 0;

    /**
     * meeting sub screen
     */
    public static final int MEETING_VIDEOMODE_SUBSCREEN_SUB = 1;

    /**
     * Image type: Single
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_SINGLE = 0;

    /**
     * Image type: two
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_TWO = 1;

    /**
     * Image type: Three
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_THREE = 2;

    /**
     * Image type: Four
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_FOUR = 3;

    /**
     * Image type: FourSix
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_FOURSIX = 4;

    /**
     * Image type: Seven
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_SEVEN = 6;

    /**
     * Image type: EIGHT
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_EIGHT = 7;

    /**
     * Image type: Six
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_SIX = 5;

    /**
     * Image type: Thirteen-R
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_THIRTEENR = 9;

    /**
     * Image type: Nine
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_NINE = 8;

    /**
     * Image type: Thirteen-M
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_THIRTEENM = 10;

    /**
     * Image type: Sixteen
     */
    public static final int MEETING_VIDEOMODE_IMAGETYPE_SIXTEEN = 11;

    /**
     * Encryption mode values, in rising order from none to forced.
     */
    public static final int MEETING_ENCRYPT_MODE_NO = 0;

    public static final int MEETING_ENCRYPT_MODE_AUTO = 1;

    public static final int MEETING_ENCRYPT_MODE_FORCE = 2;

    /**
     * Common error codes from 10001 to 10010; 10008 has no constant.
     */
    public static final int MEETING_ERROR_COMMON_INVALID_REQUEST = 10001;

    public static final int MEETING_ERROR_COMMON_FORBIDDEN = 10002;

    public static final int MEETING_ERROR_COMMON_NO_RIGHT = 10003;

    public static final int MEETING_ERROR_COMMON_SERVER_BUSY = 10004;

    public static final int MEETING_ERROR_COMMON_SERVER_ERROR = 10005;

    public static final int MEETING_ERROR_COMMON_SERVER_UNAVAILABLE = 10006;

    public static final int MEETING_ERROR_COMMON_UNAUTHORIZED = 10007;

    public static final int MEETING_ERROR_COMMON_TOKENERROR = 10009;

    public static final int MEETING_ERROR_COMMON_NOTOKEN = 10010;

    /**
     * Conference error codes from 11115 to 11120, plus the locked code 11029 below.
     */
    public static final int MEETING_ERROR_CONF_NOT_EXIST = 11115;

    public static final int MEETING_ERROR_CONF_ALREADY_END = 11116;

    public static final int MEETING_ERROR_CONF_NO_RESOURCE = 11117;

    public static final int MEETING_ERROR_CONF_REACH_MAXNUM = 11118;

    public static final int MEETING_ERROR_CONF_NOT_SUPPORT_DATACONF = 11119;

    public static final int MEETING_ERROR_CONF_NOT_START = 11120;

    /**
     * Login error codes; they are not in numeric order (11021, 11017, 11024).
     */
    public static final int MEETING_ERROR_LOGIN_AUTHEN_FAIL = 11021;

    public static final int MEETING_ERROR_LOGIN_NOT_EXIST = 11017;

    public static final int MEETING_ERROR_LOGIN_PIN_USED = 11024;

    public static final int MEETING_ERROR_CONF_LOCKED = 11029;

    /**
     * Public info indices taken by getInfoInt, getInfoLong, getInfoStr and getInfoBool.
     * switchMeetingInfoEnum turns each into a different native index, so the two numberings
     * differ. For example, MEETING_INFO_AUTH_CODE 11 becomes 32 and MEETING_INFO_CREATER_NAME 4
     * becomes 38.
     */
    public static final int MEETING_INFO_TITLE = 0;

    public static final int MEETING_INFO_LANGUAGE = 1;

    public static final int MEETING_INFO_ADAPTMODE = 2;

    public static final int MEETING_INFO_MEDIATYPE = 3;

    public static final int MEETING_INFO_CREATER_NAME = 4;

    public static final int MEETING_INFO_USER_NAME = 5;

    public static final int MEETING_INFO_USER_ROLE = 6;

    public static final int MEETING_INFO_USER_CONFRIGHT = 7;

    public static final int MEETING_INFO_USER_PARTRIGHT = 8;

    public static final int MEETING_INFO_USER_USE_AV_RESOURCE = 9;

    public static final int MEETING_INFO_ACCESS_NUMBER = 10;

    public static final int MEETING_INFO_AUTH_CODE = 11;

    public static final int MEETING_INFO_SERVER_URL = 12;

    public static final int MEETING_INFO_VIDEO_UPRES = 13;

    public static final int MEETING_INFO_VIDEO_DOWNRES = 14;

    public static final int MEETING_INFO_VIDEO_UPBANDWIDTH = 15;

    public static final int MEETING_INFO_VIDEO_DOWNBANDWIDTH = 16;

    public static final int MEETING_INFO_VIDEO_UPFRAME = 17;

    public static final int MEETING_INFO_VIDEO_DOWNFRAME = 18;

    public static final int MEETING_INFO_ACCOUNT_NAME = 19;

    public static final int MEETING_INFO_ACCOUNT_PASSWORD = 20;

    public static final int MEETING_INFO_ACCOUNT_AUTHORNAME = 21;

    public static final int MEETING_INFO_ACCOUNT_PROXYADDR = 22;

    public static final int MEETING_INFO_ACCOUNT_DOMAIN = 23;

    public static final int MEETING_INFO_LOG_RECVEMAIL_ADDR = 24;

    public static final int MEETING_INFO_LOG_SENDEMAIL_SERVER = 25;

    public static final int MEETING_INFO_LOG_SENDEMAIL_ADDR = 26;

    public static final int MEETING_INFO_LOG_SENDEMAIL_PWD = 27;

    public static final int MEETING_INFO_ENABLE_ASY = 28;

    /**
     * ENCRYPT_MODE 29 maps to native 37, BUSINESS_TYPE 30 to 39 and MULTIPICTURE_NUMBER 31 to 40.
     */
    public static final int MEETING_INFO_ENCRYPT_MODE = 29;

    public static final int MEETING_INFO_BUSINESS_TYPE = 30;

    public static final int MEETING_INFO_MULTIPICTURE_NUMBER = 31;

    /**
     * The data-conference indices map out of step: SERVER_ADDR 32 goes to native 41, while
     * HAS_DATA_RESOURCE 33 through DATA_CONF_TMP_TOKEN 39 go to 42 through 48.
     */
    public static final int MEETING_INFO_DATA_CONF_SERVER_ADDR = 32;

    public static final int MEETING_INFO_HAS_DATA_RESOURCE = 33;

    public static final int MEETING_INFO_DATA_CONF_ID = 34;

    public static final int MEETING_INFO_DATA_CONF_TOKEN = 35;

    public static final int MEETING_INFO_DATA_CONF_PARTID = 36;

    public static final int MEETING_INFO_DATA_CONF_MODE = 37;

    public static final int MEETING_INFO_DATA_CONF_URL = 38;

    public static final int MEETING_INFO_DATA_CONF_TMP_TOKEN = 39;

    //config type
    public static final int CONFIG_MAJOR_TYPE_SERVER_IP = 0;
    /**
     * Major types for setConfig and getConfig, which pass them unchanged to SciMeeting together
     * with a minor type.
     */
    public static final int CONFIG_MAJOR_TYPE_SERVER_PORT = 1;
    public static final int CONFIG_MAJOR_TYPE_USE_HTTPS = 2;
    public static final int CONFIG_MAJOR_TYPE_URI = 3;
    /**
     * Both defaults equal MEETING_MAXINT, the same value this class passes as the minor type in
     * every LoginApi.setConfig call.
     */
    public static final int CONFIG_MAJOR_TYPE_DEFAULT = MEETING_MAXINT;
    public static final int CONFIG_MINOR_TYPE_DEFAULT = MEETING_MAXINT;

    /**
     * Context saved by init and used by every callback to get the LocalBroadcastManager. It stays
     * null until init runs, so callbacks must not fire before then.
     */
    static Context mContext;

    /**
     * init meeting
     *
     * @param context
     */
    public static int init(Context context) {
        // Returns SciMeeting.initial's result unchanged; the steps before it have no return value
        // to check.
        int result;

        // Set before the callback is registered, because any callback that fires afterwards
        // broadcasts through mContext.
        mContext = context;

        // The callback object is registered before SciMeeting.initial, so events raised during or
        // after start-up already have a handler.
        SciMeetingCb.setMeetingControlCallback(sciMeetingControlCb);

        // MeetingManageApi gets the same context before the native layer starts.
        MeetingManageApi.init(context);

        result = SciMeeting.initial();

        return result;
    }

    /**
     * Only calls the native destroy; mContext and the registered callback are left as they are.
     */
    public static int destroy() {
        return SciMeeting.destroy();
    }

    /**
     * Copies a meeting's proxy address and domain into LoginApi, applies the mode read at index
     * 19, and for modes 1 and 2 also copies the extra server details through setSvnInfo. Returns 0
     * on success and 1 on missing data.
     */
    public static int setSysCfg(String involId) {
        int result = 0;

        // Native indices 23 and 24 are the ones switchMeetingInfoEnum gives for
        // MEETING_INFO_ACCOUNT_PROXYADDR and MEETING_INFO_ACCOUNT_DOMAIN.
        String proxyAddr = SciMeeting.getInfoStr(23, 0, involId);

        String domainName = SciMeeting.getInfoStr(24, 0, involId);

        // Both values are required. Returning 1 here happens before LoginApi or the mode is
        // touched, so no partial settings are written.
        if (TextUtils.isEmpty(proxyAddr) || TextUtils.isEmpty(domainName)) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi setSysCfg: proxyAdrr or domainName is null.");
            result = 1;
            return result;
        }

        // Proxy goes to LoginApi major 3 and domain to major 5, each with MEETING_MAXINT as the
        // minor type.
        LoginApi.setConfig(3, MEETING_MAXINT, proxyAddr);
        LoginApi.setConfig(5, MEETING_MAXINT, domainName);

        // svn mode
        int svnMode = SciMeeting.getInfoInt(19, 0, involId);

        // The mode is handed to the native layer and to setIMSPort on every call, whatever its
        // value.
        SciMeeting.setSvnMode(svnMode);

        // For example, mode 3 writes port "80", mode 4 writes "443", and mode 0 or any other value
        // writes "5060".
        setIMSPort(svnMode);

        // Only modes 1 and 2 need address, port, account and password. The method's result then
        // becomes setSvnInfo's result, and every other mode returns 0.
        if (1 == svnMode || 2 == svnMode) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi setSysCfg: svn mode is SVN_FREE or SVN_FORCE.");
            result = setSvnInfo(svnMode, involId);
        }
        return result;
    }

    /**
     * Pushes a meeting's media settings into CallApi: one audio-related value, the adaptive flags,
     * receive and send bit-rate caps, resolution sizes and frame rates. Returns 1 if either
     * resolution string is missing, otherwise 0.
     */
    public static int setCallCfg(String involId, int vmType, boolean isLowRate) {
        int result = 0;
        // Native index 4 is the media-type index in switchMeetingInfoEnum. Only pure voice (0)
        // selects "66"; every other type, including voice with data (4), selects "100".
        int videoMode = SciMeeting.getInfoInt(4, 0, involId);

        if (MEETING_MEDIA_VOICE == videoMode) {
            CallApi.setConfig(0, 2, "66");

        } else {
            CallApi.setConfig(0, 2, "100");

        }
        // Only the value 2 sets both minor types 1 and 2 of CallApi major 6 to "yes"; any other
        // value sets both to "no".
        int adaptiveMode = SciMeeting.getInfoInt(37, 0, involId);

        if (2 == adaptiveMode) {
            CallApi.setConfig(6, 1, "yes");
            CallApi.setConfig(6, 2, "yes");
        } else {
            CallApi.setConfig(6, 1, "no");
            CallApi.setConfig(6, 2, "no");
        }

        // These reads pass vmType as the sub-index instead of 0. Native 28 to 31 and 26 to 27 are
        // the indices switchMeetingInfoEnum uses for up and down bandwidth, frame rate and
        // resolution.
        long upLoadBandWidth = SciMeeting.getInfoLong(28, vmType, involId);

        long skyBandWidthLow = SciMeeting.getInfoLong(29, vmType, involId);

        long upLoadFrameRate = SciMeeting.getInfoLong(30, vmType, involId);

        long downLoadFrameRate = SciMeeting.getInfoLong(31, vmType, involId);

        String uploadResolution = SciMeeting.getInfoStr(26, vmType, involId);

        String downloadResolution = SciMeeting.getInfoStr(27, vmType, involId);

        // The early return leaves the CallApi majors 0 and 6 already written above, but no
        // bit-rate, size or frame-rate setting is applied.
        if (TextUtils.isEmpty(uploadResolution)
                || TextUtils.isEmpty(downloadResolution)) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi setCallCfg: upResolution or downResolution is null.");
            result = 1;
            return result;
        }
        // Locale.US keeps lowercasing free of locale-specific rules, so "720P" always becomes
        // "720p" and matches in switchRes.
        uploadResolution = uploadResolution.toLowerCase(Locale.US);
        downloadResolution = downloadResolution.toLowerCase(Locale.US);

        // For example, "1080P" lowercases to "1080p" and maps to 20, while "cif" or an unknown
        // name maps to 4.
        int upVideoResolution = switchRes(uploadResolution);
        int downVideoResolution = switchRes(downloadResolution);

        // Native 25 is the index mapped from MEETING_INFO_ENABLE_ASY. Only when it is true and the
        // caller passes isLowRate does the receive cap use index 29. For example, with 28 = 512
        // and 29 = 256 that gives 256000 instead of 512000.
        if (SciMeeting.getInfoBool(25, 0, involId) && isLowRate) {
            CallApi.setVideoMaxRecvBitRate((char) 0, skyBandWidthLow * 1000);
        } else {
            CallApi.setVideoMaxRecvBitRate((char) 0, upLoadBandWidth * 1000);
        }
        // The send cap always comes from index 28 scaled by 1000, and every CallApi call here
        // targets channel (char) 0.
        CallApi.setVideoMaxSendBitRate((char) 0, upLoadBandWidth * 1000);
        CallApi.setVideoMaxRecvSize((char) 0, downVideoResolution);
        CallApi.setVideoMaxSendSize((char) 0, upVideoResolution);
        CallApi.setVideoMaxRecvFrameRate((char) 0, downLoadFrameRate);
        CallApi.setVideoMaxSendFrameRate((char) 0, upLoadFrameRate);

        return result;
    }

    /**
     * A null value is refused with 1 before reaching the native layer; an empty string is passed
     * through.
     */
    public static int setConfig(int majorType, int minorType, String value) {
        return (value == null) ? 1 : SciMeeting.setCfgValue(majorType, minorType, value);
    }

    /**
     * Passes straight through; the returned string comes from the native layer.
     */
    public static String getConfig(int majorType, int minorType) {
        return SciMeeting.getCfgValue(majorType, minorType);
    }

    /**
     * Returns only the native call's immediate result. The password itself arrives later through
     * sciMeetingCbGetTmpPwdRst as EVENT_MEETING_GET_TEMP_PASSWORD_RSP.
     */
    public static int getTempPwd(String confId, String name, String pwd) {
        return SciMeeting.getTempPwd(confId, name, pwd);
    }

    /**
     * Returns a Meeting with cookie 0 only when the native call returns 0, otherwise null. The
     * outcome is reported later by sciMeetingCbConf4UcAttended under
     * EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP.
     */
    public static Meeting loginWithTmpPwd(String confId, String name, String pwd) {
        Meeting meeting = null;
        int result = SciMeeting.loginWithTmpPwd(confId, name, pwd);
        if (0 == result) {
            meeting = new Meeting(confId, 0);
        }
        return meeting;
    }

    /**
     * Same pattern as loginWithTmpPwd. Its later result is broadcast by
     * sciMeetingCbLoginWithoutStatusRptFinish.
     */
    public static Meeting loginWithoutStatusReport(String confId, String name, String pwd) {
        Meeting meeting = null;
        int result = SciMeeting
                .loginWithoutStatusReport(confId, name, pwd);
        if (0 == result) {
            meeting = new Meeting(confId, 0);
        }
        return meeting;
    }

    /**
     * Returns MEETING_MAXINT for an empty id without calling native code. An unknown infoType
     * still reaches the native call, as MEETING_MAXINT from switchMeetingInfoEnum.
     */
    public static int getInfoInt(String confId, int infoType, int infoid) {
        int result = MEETING_MAXINT;

        if (TextUtils.isEmpty(confId)) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi getInfoInt meetingId is null!");
            return result;
        }

        result = SciMeeting.getInfoInt(
                switchMeetingInfoEnum(infoType), infoid, confId);

        return result;
    }

    /**
     * The empty-id sentinel here is the int maximum widened to long, not Long.MAX_VALUE.
     */
    public static long getInfoLong(String confId, int infoType, int infoid) {
        long result = MEETING_MAXLONG;

        if (TextUtils.isEmpty(confId)) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi getInfoLong meetingId is null!");
            return result;
        }

        result = SciMeeting.getInfoLong(
                switchMeetingInfoEnum(infoType), infoid, confId);

        return result;
    }

    /**
     * Returns null for an empty id, so callers cannot tell that case from a native null result.
     */
    public static String getInfoStr(String confId, int infoType, int infoid) {
        String result = null;

        if (TextUtils.isEmpty(confId)) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi getInfoStr meetingId is null!");
            return result;
        }

        result = SciMeeting.getInfoStr(
                switchMeetingInfoEnum(infoType), infoid, confId);

        return result;
    }

    /**
     * Returns false for an empty id, which looks the same as a real false value.
     */
    public static boolean getInfoBool(String confId, int infoType, int infoid) {
        boolean result = false;

        if (TextUtils.isEmpty(confId)) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi getInfoBool meetingId is null!");
            return result;
        }

        result = SciMeeting.getInfoBool(
                switchMeetingInfoEnum(infoType), infoid, confId);

        return result;
    }

    /**
     * Reads the current conference snapshot from a native buffer and returns it as a Meeting, or
     * null when the native call gives handle 0.
     */
    public static Meeting getCurMeetingInfo(String involId) {
        Meeting meeting = null;

        // An empty id is only logged; execution continues and the native call still receives it.
        if (TextUtils.isEmpty(involId)) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi getCurMeetingInfo meetingId is null!");
        }

        int handle = SciMeeting.getCurConfInfo(involId);
        if (0 == handle) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi getCurMeetingInfo SciMeeting.getCurConfInfo failed!");
        } else {
            // Every field is read at index 0 with a default of null, false or 0, so missing tags
            // yield those defaults instead of failing.
            String title = SciXBuffer.XBufGetFiledStrX(handle, 201, 0, null);

            String creatorName = SciXBuffer.XBufGetFiledStrX(handle, 203, 0, null);

            boolean isLocked = SciXBuffer.XBufGetFiledBoolX(handle, 207, 0, false);

            boolean isMuteAll = SciXBuffer.XBufGetFiledBoolX(handle, 208, 0, false);

            boolean isAllowJoin = SciXBuffer.XBufGetFiledBoolX(handle, 209, 0, false);

            boolean isAllowRecord = SciXBuffer.XBufGetFiledBoolX(handle, 217, 0, false);

            int videoMode = SciXBuffer.XBufGetFiledIntX(handle, 204, 0, 0);

            int mediaType = SciXBuffer.XBufGetFiledIntX(handle, 202, 0, 0);

            int state = SciXBuffer.XBufGetFiledIntX(handle, 205, 0, 0);

            int roleType = SciXBuffer.XBufGetFiledIntX(handle, 206, 0, 0);

            // Start time sits at tag 103, outside the 2xx range of the other conference fields;
            // sciMeetingCbConfStateChange reads the same tag.
            long startTime = SciXBuffer.XBufGetFiledLongX(handle, 103, 0, 0);

            meeting = new Meeting(involId, title, creatorName, mediaType,
                    videoMode, state, roleType, isLocked, isMuteAll,
                    isAllowJoin, isAllowRecord, startTime);
        }
        return meeting;
    }

    /**
     * Returns null, not an empty list, both when the native call returns handle 0 and when the
     * participant count is 0, so callers must check for null.
     */
    public static List<Participant> getCurPartsInfo(String involId) {
        List<Participant> parList = null;

        if (TextUtils.isEmpty(involId)) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi getCurPartsInfo meetingId is null!");
        }

        int handle = SciMeeting.getCurPartsInfo(involId);
        if (0 == handle) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi getCurPartsInfo SciMeeting.getCurPartsInfo failed!");
        } else {
            // The count comes from tag 223, and each participant's fields are then read with index
            // i from 0 to count − 1.
            int partsCount = SciXBuffer.XBufGetFiledIntX(handle, 223, 0, 0);

            if (partsCount == 0) {
                LogApi.e("SA_MEETING",
                        "MeetingBaseApi partsCount is 0!");
            } else {
                parList = new ArrayList<Participant>();
                for (int i = 0; i < partsCount; i++) {
                    String partName = SciXBuffer.XBufGetFiledStrX(handle, 201, i, null);

                    String partNumber = SciXBuffer.XBufGetFiledStrX(handle, 202, i, null);

                    String partEmail = SciXBuffer.XBufGetFiledStrX(handle, 217, i, null);

                    String partPos = SciXBuffer.XBufGetFiledStrX(handle, 218, i, null);

                    boolean isMuted = SciXBuffer.XBufGetFiledBoolX(handle, 210, i, false);

                    boolean isSpeaking = SciXBuffer.XBufGetFiledBoolX(handle, 211, i, false);

                    boolean isChairman = SciXBuffer.XBufGetFiledBoolX(handle, 212, i, false);

                    boolean videoReadyFlag = SciXBuffer.XBufGetFiledBoolX(handle, 213, i, false);

                    boolean dataReadyFlag = SciXBuffer.XBufGetFiledBoolX(handle, 214, i, false);

                    boolean audioReadyFlag = SciXBuffer.XBufGetFiledBoolX(handle, 215, i, false);

                    boolean isHandUp = SciXBuffer.XBufGetFiledBoolX(handle, 216, i, false);

                    boolean isCurrSpeakAllowed = SciXBuffer.XBufGetFiledBoolX(handle, 221, i, false);

                    long partId = SciXBuffer.XBufGetFiledLongX(handle, 102, i, 0);

                    long joinTime = SciXBuffer.XBufGetFiledLongX(handle, 207, i, 0);

                    int partRoleType = SciXBuffer.XBufGetFiledIntX(handle, 204, i, 0);

                    int partState = SciXBuffer.XBufGetFiledIntX(handle, 205, i, 0);

                    int partMediaType = SciXBuffer.XBufGetFiledIntX(handle, 206, i, 0);

                    int partVideoLevel = SciXBuffer.XBufGetFiledIntX(handle, 209, i, 0);

                    int partOrder = SciXBuffer.XBufGetFiledIntX(handle, 219, i, 0);

                    // The third constructor argument is always 0; the participant id read from tag
                    // 102 comes second.
                    Participant part = new Participant(involId, partId, 0,
                            partName, partNumber, partRoleType, partState,
                            partMediaType, partVideoLevel, partOrder,
                            joinTime, isMuted, isSpeaking, isChairman,
                            videoReadyFlag, dataReadyFlag, audioReadyFlag,
                            isHandUp, isCurrSpeakAllowed, partEmail, partPos);

                    parList.add(part);
                }
            }
        }

        return parList;
    }

    /**
     * Starts a login with every value from the param object. It returns a Meeting holding the
     * param's meeting id and cookie when the native call returns 0, and null otherwise, including
     * for a null param.
     */
    public static Meeting login(MeetingLoginParam meetingLoginParam) {
        Meeting meeting = null;

        if (null == meetingLoginParam) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi login meetingLoginParam is null!");
        } else {
            int result = SciMeeting.login(meetingLoginParam.getMeetingId(),
                    meetingLoginParam.getPassword(), meetingLoginParam.getPinCode(),
                    meetingLoginParam.getServerIP(), meetingLoginParam.getUserName(),
                    meetingLoginParam.isAttendAudio(), meetingLoginParam.isAttendData(),
                    meetingLoginParam.getLanguage(), meetingLoginParam.getCookie());
            if (0 != result) {
                LogApi.e("SA_MEETING",
                        "MeetingBaseApi login : SciMeeting.login failed!");
            } else {
                meeting = new Meeting(meetingLoginParam.getMeetingId(),
                        meetingLoginParam.getCookie());
            }
        }
        return meeting;
    }

    /**
     * Packs an invite request into a new buffer and returns SciMeeting.inviteParts's result. A
     * null param, empty meeting id, null invite array or failed buffer creation all give 1.
     */
    public static int inviteParticipants(MeetingPartInviteParam meetingPartInviteParam) {
        int result = 1;

        if (null == meetingPartInviteParam) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi inviteParticipants meetingPartInviteParam is null!");
            return result;
        }

        if (TextUtils.isEmpty(meetingPartInviteParam.getMeetingId())) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi inviteParticipants meetingId is null!");
            return result;
        }

        if (meetingPartInviteParam.getPartInviteArray() == null) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi inviteParticipants meetingPartInviteParam.getPartInviteArray() is null!");
            return result;
        }

        // Handle 0 means creation failed; result then stays 1 and nothing is sent.
        int handle = SciXBuffer.XBufCreate("meetingPartInviteParam");
        if (0 == handle) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi inviteParticipants SciXBuffer.XBufCreate failed!");
        } else {

            // The participant count is written first, before the meeting id (tag 2304) and cookie
            // (tag 2310). queryEnterpriseAddressbook uses the same two tags.
            int inviteCount = meetingPartInviteParam.getPartInviteArray().length;
            SciXBuffer.XBufAddIntValue(handle, 2324, inviteCount);

            SciXBuffer.XBufAddStr(handle, 2304, meetingPartInviteParam.getMeetingId());

            SciXBuffer.XBufAddLong(handle, 2310, meetingPartInviteParam.getCookie());

            // Each participant adds one value for each of tags 2325 to 2332, in array order, so
            // the buffer holds inviteCount values per tag.
            for (int i = 0; i < inviteCount; i++) {
                MeetingPartInviteInfo partInfo = meetingPartInviteParam
                        .getPartInviteArray()[i];

                // Null or empty text fields are written as a single space, so every participant
                // contributes a value for each string tag.
                xbufAddStrByDefalt(handle, 2325, partInfo.getName(),
                        MEETING_STRING_SPACE);

                xbufAddStrByDefalt(handle, 2326, partInfo.getNumber(),
                        MEETING_STRING_SPACE);

                xbufAddStrByDefalt(handle, 2327, partInfo.getEmail(),
                        MEETING_STRING_SPACE);

                xbufAddStrByDefalt(handle, 2328, partInfo.getSmsNumber(),
                        MEETING_STRING_SPACE);

                xbufAddStrByDefalt(handle, 2331, partInfo.getAccount(),
                        MEETING_STRING_SPACE);

                xbufAddStrByDefalt(handle, 2332, partInfo.getPosition(),
                        MEETING_STRING_SPACE);

                // Role and mute flag are added for every participant with no default handling.
                SciXBuffer.XBufAddIntValue(handle, 2329, partInfo.getRole());

                SciXBuffer.XBufAddBool(handle, 2330, partInfo.isMute());
            }

            result = SciMeeting.inviteParts(handle);
        }

        return result;
    }

    /**
     * Passes straight through and returns the native long result unchanged.
     */
    public static long addPart(String meetingId, String name, String number) {

        long result = SciMeeting.addPart(meetingId, name, number);

        return result;
    }

    /**
     * Sends an address-book query built from the param's fields. The contacts arrive later through
     * sciMeetingCbQryEnAddrFinish as EVENT_MEETING_ENTERPRISE_ADDRESSBOOK. Returns 1 for a null
     * param or failed buffer creation, otherwise the native result.
     */
    public static int queryEnterpriseAddressbook(MeetingContactQueryParam param) {
        int result = 1;

        if (null == param) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi queryEnterpriseAddressbook meetingContactQueryParam is null!");
            return result;
        }

        int handle = SciXBuffer.XBufCreate("queryEnterpriseAddressbook");
        if (0 == handle) {
            LogApi.e("SA_MEETING",
                    "MeetingBaseApi queryEnterpriseAddressbook SciXBuffer.XBufCreate failed!");
        } else {
            // Unlike the invite buffer, these strings are added as given, with no space
            // substituted for empty values.
            SciXBuffer.XBufAddStr(handle, 2304, param.getMeetingId());

            SciXBuffer.XBufAddStr(handle, 2344, param.getKeyword());

            SciXBuffer.XBufAddStr(handle, 2345, param.getQueryField());

            SciXBuffer.XBufAddStr(handle, 2346, param.getSortField());

            SciXBuffer.XBufAddIntValue(handle, 2347, param.getSortOrder());

            SciXBuffer.XBufAddIntValue(handle, 2348, param.getStartIndex());

            SciXBuffer.XBufAddIntValue(handle, 2349, param.getReturnCount());

            SciXBuffer.XBufAddLong(handle, 2310, param.getCookie());

            result = SciMeeting.qryEnAddrBook(handle);
        }

        return result;
    }

    /**
     * Chooses the port written to LoginApi major 4: mode 3 gives "80", mode 4 gives "443", and any
     * other mode gives "5060".
     */
    private static void setIMSPort(int svnMode) {
        String port;
        switch (svnMode) {
            case 3:
                port = IMS_PORT_80;
                break;
            case 4:
                port = IMS_PORT_443;
                break;
            default:
                port = IMS_PORT_5060;
                break;
        }
        LoginApi.setConfig(4, MEETING_MAXINT, port);
    }

    /**
     * Reads address, account and password at native indices 16 to 18, splits an optional port off
     * the address and writes all four to LoginApi. It returns 1 at the first missing piece, so
     * nothing is written unless all four are present.
     */
    private static int setSvnInfo(int svnMode, String involId) {

        int result = 0;

        String svnAddr = null;
        String svnPort = null;

        svnAddr = SciMeeting.getInfoStr(16, 0, involId);

        String svnAccount = SciMeeting.getInfoStr(17, 0, involId);

        String svnPassword = SciMeeting.getInfoStr(18, 0, involId);

        // This first check runs before splitting, so a null address never reaches split.
        if (TextUtils.isEmpty(svnAddr)) {
            LogApi.d("MEETING_LOG",
                    "MeetingBaseApi setSvnInfo: svnAddr is null.");
            result = 1;
            return result;
        }

        // the address may carry its port as "host:port"
        svnPort = SVN_PORT_443;
        // With limit 2 only the first colon splits. For example, "host:8443" gives address "host"
        // and port "8443", while "host" keeps the default port "443".
        String[] svnArray = svnAddr.split(":", 2);
        if (2 == svnArray.length) {
            svnAddr = svnArray[0];
            svnPort = svnArray[1];
        }

        // Catches input such as ":8443", where the part before the colon is empty.
        if (TextUtils.isEmpty(svnAddr)) {
            LogApi.e("MEETING_LOG",
                    "MeetingBaseApi setSvnInfo: realSvnAddr is null.");
            result = 1;
            return result;
        }

        // Catches input such as "host:", because split with a positive limit keeps the empty
        // trailing part as the port.
        if (TextUtils.isEmpty(svnPort)) {
            LogApi.e("MEETING_LOG",
                    "MeetingBaseApi setSvnInfo: realSvnPort is null.");
            result = 1;
            return result;
        }

        if (TextUtils.isEmpty(svnAccount)) {
            LogApi.e("MEETING_LOG",
                    "MeetingBaseApi setSvnInfo: svnAccount is null.");
            result = 1;
            return result;
        }

        if (TextUtils.isEmpty(svnPassword)) {
            LogApi.e("MEETING_LOG",
                    "MeetingBaseApi setSvnInfo: svnPassword is null.");
            result = 1;
            return result;
        }

        // Reached only after all four checks pass. The values go to LoginApi majors 12, 13, 9 and
        // 10, each with minor type MEETING_MAXINT.
        LoginApi.setConfig(12, MEETING_MAXINT, svnAddr);
        LoginApi.setConfig(13, MEETING_MAXINT, svnPort);
        LoginApi.setConfig(9, MEETING_MAXINT, svnAccount);
        LoginApi.setConfig(10, MEETING_MAXINT, svnPassword);

        return result;
    }

    /**
     * Maps a lowercased resolution name to the size code passed to CallApi: "sqcif" 0, "qcif" 1,
     * "4cif" 10, "720p" 14, "1080p" 20, and anything else 4. res must be non-null; setCallCfg
     * checks this before calling.
     */
    private static int switchRes(String res) {

        int result = 4;
        if (res.equals(MEETING_RES_SQCIF)) {
            result = 0;
            return result;

        } else if (res.equals(MEETING_RES_QCIF)) {
            result = 1;
            return result;

        } else if (res.equals(MEETING_RES_4CIF)) {
            result = 10;
            return result;

        } else if (res.equals(MEETING_RES_720P)) {
            result = 14;
            return result;

        } else if (res.equals(MEETING_RES_1080P)) {
            result = 20;
            return result;
        }

        return result;
    }

    /**
     * Meeting switch info enumeration value
     */
    private static int switchMeetingInfoEnum(int info) {
        // Unknown public indices are logged and return MEETING_MAXINT, which the getInfo methods
        // still pass to the native layer.
        int enumValue = MEETING_MAXINT;
        switch (info) {
            case MEETING_INFO_TITLE:
                enumValue = 0;
                break;

            case MEETING_INFO_LANGUAGE:
                enumValue = 1;
                break;

            case MEETING_INFO_ADAPTMODE:
                // The mapping is not one to one with the public numbers. Native values 2, 11, 12
                // and 14 to 19 never come out of this switch, and setSysCfg and setSvnInfo read 16
                // to 19 directly.
                enumValue = 3;
                break;

            case MEETING_INFO_MEDIATYPE:
                enumValue = 4;
                break;

            case MEETING_INFO_CREATER_NAME:
                enumValue = 38;
                break;

            case MEETING_INFO_USER_NAME:
                enumValue = 5;
                break;

            case MEETING_INFO_USER_ROLE:
                enumValue = 6;
                break;

            case MEETING_INFO_USER_CONFRIGHT:
                enumValue = 7;
                break;

            case MEETING_INFO_USER_PARTRIGHT:
                enumValue = 8;
                break;

            case MEETING_INFO_USER_USE_AV_RESOURCE:
                enumValue = 9;
                break;

            case MEETING_INFO_ACCESS_NUMBER:
                enumValue = 10;
                break;

            case MEETING_INFO_AUTH_CODE:
                enumValue = 32;
                break;

            case MEETING_INFO_SERVER_URL:
                enumValue = 13;
                break;

            case MEETING_INFO_VIDEO_UPRES:
                enumValue = 26;
                break;

            case MEETING_INFO_VIDEO_DOWNRES:
                enumValue = 27;
                break;

            case MEETING_INFO_VIDEO_UPBANDWIDTH:
                enumValue = 28;
                break;

            case MEETING_INFO_VIDEO_DOWNBANDWIDTH:
                enumValue = 29;
                break;

            case MEETING_INFO_VIDEO_UPFRAME:
                enumValue = 30;
                break;

            case MEETING_INFO_VIDEO_DOWNFRAME:
                enumValue = 31;
                break;

            case MEETING_INFO_ACCOUNT_NAME:
                enumValue = 20;
                break;

            case MEETING_INFO_ACCOUNT_PASSWORD:
                enumValue = 21;
                break;

            case MEETING_INFO_ACCOUNT_AUTHORNAME:
                enumValue = 22;
                break;

            case MEETING_INFO_ACCOUNT_PROXYADDR:
                enumValue = 23;
                break;

            case MEETING_INFO_ACCOUNT_DOMAIN:
                enumValue = 24;
                break;

            case MEETING_INFO_LOG_RECVEMAIL_ADDR:
                enumValue = 33;
                break;

            case MEETING_INFO_LOG_SENDEMAIL_SERVER:
                enumValue = 34;
                break;

            // Native 25 is also the flag setCallCfg reads to decide whether the low receive
            // bandwidth applies.
            case MEETING_INFO_ENABLE_ASY:
                enumValue = 25;
                break;

            case MEETING_INFO_LOG_SENDEMAIL_ADDR:
                enumValue = 35;
                break;

            case MEETING_INFO_LOG_SENDEMAIL_PWD:
                enumValue = 36;
                break;

            case MEETING_INFO_BUSINESS_TYPE:
                enumValue = 39;
                break;

            case MEETING_INFO_MULTIPICTURE_NUMBER:
                enumValue = 40;
                break;

            case MEETING_INFO_ENCRYPT_MODE:
                enumValue = 37;
                break;

            case MEETING_INFO_HAS_DATA_RESOURCE:
                enumValue = 42;
                break;

            case MEETING_INFO_DATA_CONF_ID:
                enumValue = 43;
                break;

            case MEETING_INFO_DATA_CONF_TOKEN:
                enumValue = 44;
                break;

            case MEETING_INFO_DATA_CONF_PARTID:
                enumValue = 45;
                break;

            case MEETING_INFO_DATA_CONF_MODE:
                enumValue = 46;
                break;

            case MEETING_INFO_DATA_CONF_SERVER_ADDR:
                enumValue = 41;
                break;

            case MEETING_INFO_DATA_CONF_URL:
                enumValue = 47;
                break;

            case MEETING_INFO_DATA_CONF_TMP_TOKEN:
                enumValue = 48;
                break;

            default:
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi switchMeetingInfoEnum: Unknow Meeting Info Enum:"
                        + info);
                break;
        }
        return enumValue;

    }

    /**
     * Maps a control command type to its response action for sciMeetingCbCtrlOptFinish. It returns
     * null for any unlisted type, which makes the callback return 1 without broadcasting.
     */
    static String getEventName(int cmdType) {
        String eventName = null;
        switch (cmdType) {
            // Handled types are 0 to 7, 20 to 24, 28 to 32, 52 and 53. Recording types 47 and 48
            // are not here, because the recording callback handles them itself.
            case 28:
                eventName = EVENT_MEETING_SET_VASMODE_RSP;
                break;

            case 29:
                eventName = EVENT_MEETING_SET_FREEMODE_RSP;
                break;

            case 30:
                eventName = EVENT_MEETING_SET_FIXEDMODE_RSP;
                break;

            case 31:
                eventName = EVENT_MEETING_SET_MIXEDPICTURE_RSP;
                break;

            case 0:
                eventName = EVENT_MEETING_MUTE_MEETING_RSP;
                break;

            case 1:
                eventName = EVENT_MEETING_UNMUTE_MEETING_RSP;
                break;

            case 2:
                eventName = EVENT_MEETING_CLOSE_MEETING_RSP;
                break;

            case 3:
                eventName = EVENT_MEETING_FREE_SHARETOKEN_RSP;
                break;

            case 4:
                eventName = EVENT_MEETING_MUTE_PARTICIPANT_RSP;
                break;

            case 5:
                eventName = EVENT_MEETING_UNMUTE_PARTICIPANT_RSP;
                break;

            case 6:
                eventName = EVENT_MEETING_INVITE_PARTICIPANT_RSP;
                break;

            case 7:
                eventName = EVENT_MEETING_HANGUP_PARTICIPANT_RSP;
                break;

            case 20:
                eventName = EVENT_MEETING_LOCK_MEETING_RSP;
                break;

            case 21:
                eventName = EVENT_MEETING_UNLOCK_MEETING_RSP;
                break;

            case 22:
                eventName = EVENT_MEETING_PROLONG_MEETING_RSP;
                break;

            case 23:
                eventName = EVENT_MEETING_DELETE_OFFLINEPART_RSP;
                break;

            case 24:
                eventName = EVENT_MEETING_TRANSFER_CHAIRRIGHT_RSP;
                break;

            case 32:
                eventName = EVENT_MEETING_SELECT_VEDIO_RSP;
                break;

            case 52:
                eventName = EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP;
                break;

            case 53:
                eventName = EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP;
                break;

            default:
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi getEventName: Unknow cmdType:" + cmdType);
                break;
        }

        return eventName;
    }

    /**
     * Writes str under msgTag, or defaultValue when str is null or empty. inviteParticipants uses
     * it so each string tag gets a value for every participant.
     */
    private static void xbufAddStrByDefalt(int handle, int msgTag,
             String str,
              String defaultValue) {
        if (TextUtils.isEmpty(str)) {
            SciXBuffer.XBufAddStr(handle, msgTag, defaultValue);
        } else {
            SciXBuffer.XBufAddStr(handle, msgTag, str);
        }
    }

    /**
     * Native callback receiver. Each method takes a buffer handle, returns 1 without broadcasting
     * when the handle is 0, and otherwise reads fields by tag, sends one or more local broadcasts
     * through mContext and returns 0.
     */
    static private SciMeetingCb.MeetingControlCallBack sciMeetingControlCb = new SciMeetingCb.MeetingControlCallBack() {
        @Override
        public int sciMeetingCbSpeakerChange(final int xbuf) {
            if (0 != xbuf) {
                // The speaker count at tag 201 sizes both arrays. Entry i pairs the cookie at tag
                // 102 with the speaking flag at tag 220, both read at index i.
                int count = SciXBuffer.XBufGetFiledIntX(xbuf, 201, 0, 0);
                String confID = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                long[] cookieArray = new long[count];
                boolean[] isSpeakArray = new boolean[count];
                for (int i = 0; i < count; i++) {
                    long cookie = SciXBuffer.XBufGetFiledLongX(xbuf, 102, i, 0);

                    boolean isSpeaking = SciXBuffer.XBufGetFiledBoolX(xbuf, 220, i, false);

                    cookieArray[i] = cookie;
                    isSpeakArray[i] = isSpeaking;
                }
                MeetingSpeakerReportInfo info = new MeetingSpeakerReportInfo(
                        confID, count, cookieArray, isSpeakArray);

                Intent onCloseIntent = new Intent(
                        EVENT_MEETING_SPEAKER_REPORT);
                onCloseIntent.putExtra(PARAM_MEETING_SPEAKER_REPORT_INFO,
                        info);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        onCloseIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbSpeakerChange");
                return 0;
            } else {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbSpeakerChange evntId is null");
                return 1;
            }

        }

        // Both address-query callbacks accept any handle and return 0 without reading it or
        // broadcasting.
        @Override
        public int sciMeetingCbQryUAAddrFinish(final int xbuf) {
            return 0;
        }

        @Override
        public int sciMeetingCbQryPersonAddrFinish(final int xbuf) {
            return 0;
        }

        @Override
        public int sciMeetingCbQryEnAddrFinish(final int xbuf) {
            // Builds the base event info and contact counts and, on success, the contacts. It
            // always sends one EVENT_MEETING_ENTERPRISE_ADDRESSBOOK broadcast, whatever the
            // command result.
            if (0 != xbuf) {
                // 取MeetingEventBaseInfo
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                long cookie = SciXBuffer.XBufGetFiledLongX(xbuf, 103, 0, 0);
                int cmdResult = SciXBuffer.XBufGetFiledIntX(xbuf, 105, 0, 0);
                int resultCode = SciXBuffer.XBufGetFiledIntX(xbuf, 106, 0, 0);
                MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(
                        meetingId, cookie, cmdResult, resultCode);

                int totalCount = SciXBuffer.XBufGetFiledIntX(xbuf, 202, 0, 0);

                int returnCount = SciXBuffer.XBufGetFiledIntX(xbuf, 201, 0, 0);

                // The array is allocated from returnCount before the result is checked. On failure
                // it keeps its length, but every entry stays null.
                MeetingContact[] contactArray = new MeetingContact[returnCount];

                // Contacts are read only when the command result is 0; each tag from 203 to 209 is
                // read at index i.
                if (cmdResult == 0) {
                    for (int i = 0; i < returnCount; i++) {
                        String contactName = SciXBuffer.XBufGetFiledStrX(xbuf, 203, i, null);

                        String contactNumber = SciXBuffer.XBufGetFiledStrX(xbuf, 204, i, null);

                        String contactEmail = SciXBuffer.XBufGetFiledStrX(xbuf, 205, i, null);

                        String contactAccount = SciXBuffer.XBufGetFiledStrX(xbuf, 206, i, null);

                        String contactDepartment = SciXBuffer.XBufGetFiledStrX(xbuf, 207, i, null);

                        String contactPosition = SciXBuffer.XBufGetFiledStrX(xbuf, 208, i, null);

                        String contactSmsNumber = SciXBuffer.XBufGetFiledStrX(xbuf, 209, i, null);

                        // Position comes before department in the constructor, the reverse of
                        // their buffer tags 208 and 207.
                        MeetingContact contact = new MeetingContact(
                                contactName, contactNumber, contactEmail,
                                contactAccount, contactPosition, contactDepartment,
                                contactSmsNumber);

                        contactArray[i] = contact;

                    }
                }

                Intent qryEnAddrFinishIntent = new Intent(
                        EVENT_MEETING_ENTERPRISE_ADDRESSBOOK);
                qryEnAddrFinishIntent.putExtra(
                        PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
                qryEnAddrFinishIntent.putExtra(
                        PARAM_MEETING_CONTACT_TOTLE_COUNT, totalCount);
                qryEnAddrFinishIntent.putExtra(
                        PARAM_MEETING_CONTACT_RETURN_COUNT, returnCount);
                qryEnAddrFinishIntent.putExtra(
                        PARAM_CONTACT_ARRAY, contactArray);
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(qryEnAddrFinishIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbQryEnAddrFinish");
                return 0;
            } else {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbQryEnAddrFinish evntId is null");
                return 1;
            }

        }

        // Reads one participant at index 0 with the same tags getCurPartsInfo uses, and broadcasts
        // it as EVENT_MEETING_PARTICIPANT_JOIN.
        @Override
        public int sciMeetingCbParticipantJoin(final int xbuf) {
            if (0 != xbuf) {
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                String partName = SciXBuffer.XBufGetFiledStrX(xbuf, 201, 0, null);

                String partNumber = SciXBuffer.XBufGetFiledStrX(xbuf, 202, 0, null);

                String partEmail = SciXBuffer.XBufGetFiledStrX(xbuf, 217, 0, null);

                String partPos = SciXBuffer.XBufGetFiledStrX(xbuf, 218, 0, null);

                boolean isMuted = SciXBuffer.XBufGetFiledBoolX(xbuf, 210, 0, false);

                boolean isSpeaking = SciXBuffer.XBufGetFiledBoolX(xbuf, 211, 0, false);

                boolean isChairman = SciXBuffer.XBufGetFiledBoolX(xbuf, 212, 0, false);

                boolean videoReadyFlag = SciXBuffer.XBufGetFiledBoolX(xbuf, 213, 0, false);

                boolean dataReadyFlag = SciXBuffer.XBufGetFiledBoolX(xbuf, 214, 0, false);

                boolean audioReadyFlag = SciXBuffer.XBufGetFiledBoolX(xbuf, 215, 0, false);

                boolean isHandUp = SciXBuffer.XBufGetFiledBoolX(xbuf, 216, 0, false);

                boolean isCurrSpeakAllowed = SciXBuffer.XBufGetFiledBoolX(xbuf, 221, 0, false);

                long partId = SciXBuffer.XBufGetFiledLongX(xbuf, 102, 0, 0);

                long joinTime = SciXBuffer.XBufGetFiledLongX(xbuf, 207, 0, 0);

                int partRoleType = SciXBuffer.XBufGetFiledIntX(xbuf, 204, 0, 0);

                int partState = SciXBuffer.XBufGetFiledIntX(xbuf, 205, 0, 0);

                int partMediaType = SciXBuffer.XBufGetFiledIntX(xbuf, 206, 0, 0);

                int partVideoLevel = SciXBuffer.XBufGetFiledIntX(xbuf, 209, 0, 0);

                int partOrder = SciXBuffer.XBufGetFiledIntX(xbuf, 219, 0, 0);

                Participant part = new Participant(meetingId, partId, 0,
                        partName, partNumber, partRoleType, partState, partMediaType,
                        partVideoLevel, partOrder, joinTime, isMuted, isSpeaking, isChairman,
                        videoReadyFlag, dataReadyFlag, audioReadyFlag, isHandUp, isCurrSpeakAllowed,
                        partEmail, partPos);

                Intent participantJoinIntent = new Intent(
                        EVENT_MEETING_PARTICIPANT_JOIN);
                participantJoinIntent.putExtra(PARAM_PARTICIPANT, part);
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(participantJoinIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbParticipantJoin");
                return 0;
            } else {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbParticipantJoin evntId is null");
                return 1;
            }
        }

        // Reads a participant like the join callback but skips media type (tag 206) and
        // speak-allowed (tag 221), then broadcasts EVENT_MEETING_PARTICIPANT_STATUS_CHANGED.
        @Override
        public int sciMeetingCbParticipantChange(final int xbuf) {
            if (0 != xbuf) {
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                String partName = SciXBuffer.XBufGetFiledStrX(xbuf, 201, 0, null);

                String partNumber = SciXBuffer.XBufGetFiledStrX(xbuf, 202, 0, null);

                String partEmail = SciXBuffer.XBufGetFiledStrX(xbuf, 217, 0, null);

                String partPos = SciXBuffer.XBufGetFiledStrX(xbuf, 218, 0, null);

                boolean isMuted = SciXBuffer.XBufGetFiledBoolX(xbuf, 210, 0, false);

                boolean isSpeaking = SciXBuffer.XBufGetFiledBoolX(xbuf, 211, 0, false);

                boolean isChairman = SciXBuffer.XBufGetFiledBoolX(xbuf, 212, 0, false);

                boolean videoReadyFlag = SciXBuffer.XBufGetFiledBoolX(xbuf, 213, 0, false);

                boolean dataReadyFlag = SciXBuffer.XBufGetFiledBoolX(xbuf, 214, 0, false);

                boolean audioReadyFlag = SciXBuffer.XBufGetFiledBoolX(xbuf, 215, 0, false);

                boolean isHandUp = SciXBuffer.XBufGetFiledBoolX(xbuf, 216, 0, false);

                long partId = SciXBuffer.XBufGetFiledLongX(xbuf, 102, 0, 0);

                long joinTime = SciXBuffer.XBufGetFiledLongX(xbuf, 207, 0, 0);

                int partRoleType = SciXBuffer.XBufGetFiledIntX(xbuf, 204, 0, 0);

                int partState = SciXBuffer.XBufGetFiledIntX(xbuf, 205, 0, 0);

                int partVideoLevel = SciXBuffer.XBufGetFiledIntX(xbuf, 209, 0, 0);

                int partOrder = SciXBuffer.XBufGetFiledIntX(xbuf, 219, 0, 0);

                // Media type is fixed at 0 and speak-allowed at false, because those tags are not
                // read here.
                Participant part = new Participant(meetingId, partId, 0,
                        partName, partNumber, partRoleType, partState,
                        0, partVideoLevel, partOrder,
                        joinTime, isMuted, isSpeaking, isChairman,
                        videoReadyFlag, dataReadyFlag, audioReadyFlag,
                        isHandUp, false, partEmail, partPos);

                Intent participantJoinIntent = new Intent(
                        EVENT_MEETING_PARTICIPANT_STATUS_CHANGED);
                participantJoinIntent.putExtra(PARAM_PARTICIPANT, part);
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(participantJoinIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbParticipantChange");
                return 0;
            } else {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbParticipantChange evntId is null");
                return 1;
            }
        }

        // Reports each login-stage change with base info and the stage from tag 107. Stage 3 adds
        // a second broadcast.
        @Override
        public int sciMeetingCbLoginState(final int xbuf) {
            if (0 != xbuf) {
                // 取MeetingEventBaseInfo
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                long cookie = SciXBuffer.XBufGetFiledLongX(xbuf, 103, 0, 0);
                int cmdResult = SciXBuffer.XBufGetFiledIntX(xbuf, 105, 0, 0);
                int resultCode = SciXBuffer.XBufGetFiledIntX(xbuf, 106, 0, 0);
                int loginStage = SciXBuffer.XBufGetFiledIntX(xbuf, 107, 0, 0);
                MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                        cookie, cmdResult, resultCode);

                LogApi.i(
                        MEETING_LOG,
                        "sciMeetingCbLoginState meetingId"
                                + meetingId
                                + "cmdResult"
                                + cmdResult
                                + "cmdRstCode"
                                + resultCode
                                + "curStage"
                                + loginStage);

                Intent loginStageChangIntent = new Intent(
                        EVENT_MEETING_LOGIN_STAGE_CHANGED);
                loginStageChangIntent.putExtra(
                        PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
                loginStageChangIntent.putExtra(PARAM_LOGIN_STAGE,
                        loginStage);
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(loginStageChangIntent);

                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbLoginState");

                // For stage 3, EVENT_MEETING_DISPLAY_STATUS_CHANGED follows the stage broadcast
                // with the same base info; other stages send only the first broadcast.
                if (3 == loginStage) {
                    Intent displayStatusChangIntent = new Intent(
                            EVENT_MEETING_DISPLAY_STATUS_CHANGED);
                    displayStatusChangIntent.putExtra(
                            PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            displayStatusChangIntent);
                }

                return 0;
            } else {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbLoginState evntId is null");
                return 1;
            }
        }

        // Turns a finished control operation into the response action chosen by getEventName from
        // the command type at tag 104.
        @Override
        public int sciMeetingCbCtrlOptFinish(final int xbuf) {

            LogApi.i("MEETING_LOG",
                    "MeetingBaseApi sciMeetingCbCtrlOptFinish");
            if (0 != xbuf) {
                // The command type is resolved first, so an unlisted type returns 1 before any
                // other field is read or anything is broadcast.
                int cmdType = SciXBuffer.XBufGetFiledIntX(xbuf, 104, 0, 0);

                String eventName = getEventName(cmdType);
                if (TextUtils.isEmpty(eventName)) {
                    LogApi.e("MEETING_LOG",
                            "MeetingBaseApi sciMeetingCbCtrlOptFinish eventName is null!");
                    return 1;
                }

                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                long cookie = SciXBuffer.XBufGetFiledLongX(xbuf, 103, 0, 0);
                int cmdResult = SciXBuffer.XBufGetFiledIntX(xbuf, 105, 0, 0);
                int resultCode = SciXBuffer.XBufGetFiledIntX(xbuf, 106, 0, 0);
                MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                        cookie, cmdResult, resultCode);

                Intent cmdRspIntent = new Intent(eventName);
                cmdRspIntent.putExtra(PARAM_MEETING_EVENT_BASE_INFO,
                        baseInfo);
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(cmdRspIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbCtrlOptFinish");
                return 0;
            } else {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbCtrlOptFinish evntId is null");
                return 1;
            }
        }

        // Rebuilds the conference as a Meeting from the same tags as getCurMeetingInfo, but takes
        // the id from tag 101, and broadcasts EVENT_MEETING_STATUS_CHANGED.
        @Override
        public int sciMeetingCbConfStateChange(final int xbuf) {
            if (0 != xbuf) {
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);

                String title = SciXBuffer.XBufGetFiledStrX(xbuf, 201, 0, null);

                String creatorName = SciXBuffer.XBufGetFiledStrX(xbuf, 203, 0, null);

                boolean isLocked = SciXBuffer.XBufGetFiledBoolX(xbuf, 207, 0, false);

                boolean isMuteAll = SciXBuffer.XBufGetFiledBoolX(xbuf, 208, 0, false);

                boolean isAllowJoin = SciXBuffer.XBufGetFiledBoolX(xbuf, 209, 0, false);

                boolean isAllowRecord = SciXBuffer.XBufGetFiledBoolX(xbuf, 217, 0, false);

                int videoMode = SciXBuffer.XBufGetFiledIntX(xbuf, 204, 0, 0);

                int mediaType = SciXBuffer.XBufGetFiledIntX(xbuf, 202, 0, 0);

                int state = SciXBuffer.XBufGetFiledIntX(xbuf, 205, 0, 0);

                int roleType = SciXBuffer.XBufGetFiledIntX(xbuf, 206, 0, 0);

                long startTime = SciXBuffer.XBufGetFiledLongX(xbuf, 103, 0, 0);

                Meeting meeting = new Meeting(meetingId, title, creatorName,
                        mediaType, videoMode, state, roleType, isLocked,
                        isMuteAll, isAllowJoin, isAllowRecord, startTime);

                Intent meetingStateChangeIntent = new Intent(
                        EVENT_MEETING_STATUS_CHANGED);
                meetingStateChangeIntent.putExtra(PARAM_MEETING_INFO,
                        meeting);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        meetingStateChangeIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbConfStateChange");
                return 0;
            } else {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbConfStateChange evntId is null");
                return 1;
            }
        }

        // Sends EVENT_MEETING_PRIVATECONF_GUESTPSW_CHANGE with base info only; no password value
        // is read here.
        @Override
        public int sciMeetingCbGuestPwdChanged(final int xbuf) {

            if (0 != xbuf) {
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                long cookie = SciXBuffer.XBufGetFiledLongX(xbuf, 103, 0, 0);
                int cmdResult = SciXBuffer.XBufGetFiledIntX(xbuf, 105, 0, 0);
                int resultCode = SciXBuffer.XBufGetFiledIntX(xbuf, 106, 0, 0);

                MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                        cookie, cmdResult, resultCode);

                Intent guestPswChangeIntent = new Intent(
                        EVENT_MEETING_PRIVATECONF_GUESTPSW_CHANGE);

                guestPswChangeIntent.putExtra(
                        PARAM_MEETING_EVENT_BASE_INFO, baseInfo);

                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(guestPswChangeIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbGuestPwdChanged");
                return 0;
            } else {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbGuestPwdChanged evntId is null");
                return 1;
            }
        }

        // Unlike the other callbacks, this one sends no base info, only the result code from tag
        // 106 and the password from tag 108, which may be null.
        @Override
        public int sciMeetingCbGetTmpPwdRst(final int xbuf) {
            if (0 != xbuf) {
                int resultCode = SciXBuffer.XBufGetFiledIntX(xbuf, 106, 0, 0);
                String tmpPwd = SciXBuffer.XBufGetFiledStrX(xbuf, 108, 0, null);

                Intent tmpPwdRspIntent = new Intent(
                        EVENT_MEETING_GET_TEMP_PASSWORD_RSP);
                tmpPwdRspIntent.putExtra(PARAM_MEETING_RESULT_CODE,
                        resultCode);
                tmpPwdRspIntent.putExtra(PARAM_MEETING_TEMP_PASSWORD,
                        tmpPwd);
                LocalBroadcastManager.getInstance(mContext)
                        .sendBroadcast(tmpPwdRspIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent scimeetingCbGetTmpPwdRst");
                return 0;
            } else {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi scimeetingCbGetTmpPwdRst evntId is null");
                return 1;
            }

        }

        // Answers loginWithTmpPwd by broadcasting EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP with the
        // base event info.
        @Override
        public int sciMeetingCbConf4UcAttended(final int xbuf) {

            if (0 != xbuf) {
                // 取MeetingEventBaseInfo
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                long cookie = SciXBuffer.XBufGetFiledLongX(xbuf, 103, 0, 0);
                int cmdResult = SciXBuffer.XBufGetFiledIntX(xbuf, 105, 0, 0);
                int resultCode = SciXBuffer.XBufGetFiledIntX(xbuf, 106, 0, 0);

                MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                        cookie, cmdResult, resultCode);

                Intent conf4UcAttendIntent = new Intent(
                        EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP);
                conf4UcAttendIntent.putExtra(
                        PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        conf4UcAttendIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent scimeetingCbConf4UcAttended");
                return 0;
            } else {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi scimeetingCbConf4UcAttended evntId is null");
                return 1;
            }
        }

        // Answers loginWithoutStatusReport by broadcasting
        // EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP with base info only.
        @Override
        public int sciMeetingCbLoginWithoutStatusRptFinish(final int xbuf) {

            if (0 != xbuf) {
                // 取MeetingEventBaseInfo
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                long cookie = SciXBuffer.XBufGetFiledLongX(xbuf, 103, 0, 0);
                int cmdResult = SciXBuffer.XBufGetFiledIntX(xbuf, 105, 0, 0);
                int resultCode = SciXBuffer.XBufGetFiledIntX(xbuf, 106, 0, 0);
                MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                        cookie, cmdResult, resultCode);
                Intent loginWithoutStatusRptIntent = new Intent(
                        EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP);
                loginWithoutStatusRptIntent.putExtra(
                        PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        loginWithoutStatusRptIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbLoginWithoutStatusRptFinish");
                return 0;
            } else {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi scimeetingCbConf4UcAttended evntId is null");
                return 1;
            }
        }

        // Broadcasts EVENT_MEETING_START_DATA_CONFERENCE_RSP with base info only.
        @Override
        public int sciMeetingCbStartDataConferenceFinish(final int xbuf) {
            if (0 != xbuf) {
                // 取MeetingEventBaseInfo
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                long cookie = SciXBuffer.XBufGetFiledLongX(xbuf, 103, 0, 0);
                int cmdResult = SciXBuffer.XBufGetFiledIntX(xbuf, 105, 0, 0);
                int resultCode = SciXBuffer.XBufGetFiledIntX(xbuf, 106, 0, 0);
                MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                        cookie, cmdResult, resultCode);
                Intent addDataRspIntent = new Intent(
                        EVENT_MEETING_START_DATA_CONFERENCE_RSP);
                addDataRspIntent.putExtra(
                        PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        addDataRspIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbStartDataConferenceFinish");
                return 0;
            } else {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbStartDataConferenceFinish evntId is null");
                return 1;
            }
        }

        // Reports a finished recording command with base info, an option derived from the command
        // type and the record id from tag 210.
        @Override
        public int sciMeetingCbConfRecordingFinish(final int xbuf) {
            if (0 != xbuf) {
                String meetingId = SciXBuffer.XBufGetFiledStrX(xbuf, 101, 0, null);
                long cookie = SciXBuffer.XBufGetFiledLongX(xbuf, 103, 0, 0);
                int cmdResult = SciXBuffer.XBufGetFiledIntX(xbuf, 105, 0, 0);
                int resultCode = SciXBuffer.XBufGetFiledIntX(xbuf, 106, 0, 0);
                int cmdType = SciXBuffer.XBufGetFiledIntX(xbuf, 104, 0, 0);
                String conferenceRecordId = SciXBuffer.XBufGetFiledStrX(xbuf, 210, 0, null);
                MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                        cookie, cmdResult, resultCode);
                // 47: recording started, 48: recording stopped
                int recordType = 0;
                // Type 48 gives 1. Type 47 and every other type give 0, so receivers cannot tell
                // an unexpected type from 47.
                switch (cmdType) {
                case 47:
                    recordType = 0;
                    break;
                case 48:
                    recordType = 1;
                    break;
                default:
                    break;
                }
                Intent confRecordingRspIntent = new Intent(
                        EVENT_MEETING_RECORDING_OPT_RSP);
                confRecordingRspIntent.putExtra(
                        PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
                confRecordingRspIntent.putExtra(
                        PARAM_MEETING_RECORDING_OPT, recordType);
                confRecordingRspIntent.putExtra(
                        PARAM_MEETING_RECORD_ID, conferenceRecordId);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        confRecordingRspIntent);
                LogApi.i(MEETING_LOG,
                        "MeetingBaseApi sent sciMeetingCbConfRecordingFinish");
                return 0;
            } else {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbConfRecordingFinish evntId is null");
                return 1;
            }
        }

    };
}
