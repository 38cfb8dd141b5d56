/*
 * Every request returns 0 at once and its answer arrives later on the main looper through post.
 * Request buffers passed in are deleted here once read. Stored meeting and template buffers are
 * posted with keep set, so they outlive dispatch. Every other event buffer is freed right after
 * its callback returns, so a listener must not hold that handle afterwards.
 */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's meeting module (com.huawei.sci.SciMeeting). It keeps the
 * meetings and templates it is given (as event buffers in the layout the SDK reads), the state of
 * the meetings joined (locked, muted, participants), and answers each request through SciMeetingCb
 * on the main looper: a login reaches the display stage, a control request and a manage request
 * finish with result 0, queries list what it keeps.
 */
public class SciMeeting {
    private static final int CONF_NOT_EXIST = 11115;
    private static final int LOGIN_AUTHEN_FAIL = 11021;
    private static final int STAGE_DISPLAY = 3;

    private static class Joined {
        boolean locked;
        boolean muted;
        final List<String> names = new ArrayList<String>();
        final List<String> numbers = new ArrayList<String>();
    }

    private static final Map<String, Integer> meetings = new LinkedHashMap<String, Integer>();
    private static final Map<Integer, Integer> templates = new LinkedHashMap<Integer, Integer>();
    private static final Map<String, Joined> joined = new HashMap<String, Joined>();
    private static final Map<String, String> cfg = new HashMap<String, String>();
    private static int nextId = 1;

    private interface Event {
        int dispatch(int xbuf);
    }

    /** Hands the event to the SDK after the request returned, then frees its buffer. */
    private static void post(final Event event, final int xbuf, final boolean keep) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                event.dispatch(xbuf);
                if (!keep) {
                    SciXBuffer.XBufDelete(xbuf);
                }
            }
        });
    }

    /**
     * Builds the shared result header: field 105 turns any nonzero code into 1, while 106 keeps
     * the exact code, e.g. CONF_NOT_EXIST gives 1 and 11115.
     */
    private static int result(String meetingId, long cookie, int cmdType, int resultCode) {
        int xbuf = SciXBuffer.XBufCreate("meetingEvent");
        SciXBuffer.XBufAddStr(xbuf, 101, meetingId);
        SciXBuffer.XBufAddLong(xbuf, 103, cookie);
        SciXBuffer.XBufAddInt(xbuf, 104, cmdType);
        SciXBuffer.XBufAddInt(xbuf, 105, resultCode == 0 ? 0 : 1);
        SciXBuffer.XBufAddInt(xbuf, 106, resultCode);
        return xbuf;
    }

    private static int ctrl(String meetingId, long cookie, int cmdType) {
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbCtrlOptFinish(xbuf);
            }
        }, result(meetingId, cookie, cmdType, joined.containsKey(meetingId) ? 0 : CONF_NOT_EXIST), false);
        return 0;
    }

    private static int manage(int cmdType, int resultCode) {
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbManageOptFinish(xbuf);
            }
        }, result(null, 0, cmdType, resultCode), false);
        return 0;
    }

    private static void copyStr(int from, int fromTag, int to, int toTag, int count) {
        for (int i = 0; i < count; i++) {
            SciXBuffer.XBufAddStr(to, toTag, SciXBuffer.XBufGetFiledStrX(from, fromTag, i, null));
        }
    }

    private static void copyInt(int from, int fromTag, int to, int toTag, int count) {
        for (int i = 0; i < count; i++) {
            SciXBuffer.XBufAddInt(to, toTag, SciXBuffer.XBufGetFiledIntX(from, fromTag, i, 0));
        }
    }

    public static int initial() {
        return 0;
    }

    public static int destroy() {
        joined.clear();
        return 0;
    }

    public static int setCfgValue(int major, int minor, String value) {
        cfg.put(major + "/" + minor, value);
        return 0;
    }

    public static String getCfgValue(int major, int minor) {
        return cfg.get(major + "/" + minor);
    }

    public static int setSvnMode(int mode) {
        return 0;
    }

    public static int getInfoInt(int info, int index, String meetingId) {
        return 0;
    }

    public static long getInfoLong(int info, int index, String meetingId) {
        return 0;
    }

    public static String getInfoStr(int info, int index, String meetingId) {
        return null;
    }

    public static boolean getInfoBool(int info, int index, String meetingId) {
        return false;
    }

    /** Joins a meeting; a scheduled meeting asks for its password. */
    public static int login(String meetingId, String password, String pinCode, String serverIp,
            String userName, boolean attendAudio, boolean attendData, String language, long cookie) {
        if (TextUtils.isEmpty(meetingId)) {
            return 1;
        }
        // A meeting never scheduled here lets anyone in; a scheduled one needs a password equal to
        // its field 229, so a null password fails with LOGIN_AUTHEN_FAIL and stage 0.
        Integer meeting = meetings.get(meetingId);
        boolean allowed = meeting == null
                || TextUtils.equals(SciXBuffer.XBufGetFiledStrX(meeting, 229, 0, null), password);
        int xbuf = result(meetingId, cookie, 0, allowed ? 0 : LOGIN_AUTHEN_FAIL);
        SciXBuffer.XBufAddInt(xbuf, 107, allowed ? STAGE_DISPLAY : 0);
        if (allowed) {
            joined.put(meetingId, new Joined());
        }
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbLoginState(xbuf);
            }
        }, xbuf, false);
        return 0;
    }

    public static int loginWithTmpPwd(String meetingId, String name, String pwd) {
        joined.put(meetingId, new Joined());
        return ctrl(meetingId, 0, 52);
    }

    public static int loginWithoutStatusReport(String meetingId, String name, String pwd) {
        joined.put(meetingId, new Joined());
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbLoginWithoutStatusRptFinish(xbuf);
            }
        }, result(meetingId, 0, 53, 0), false);
        return 0;
    }

    public static int getTempPwd(String meetingId, String name, String pwd) {
        int xbuf = result(meetingId, 0, 0, meetings.containsKey(meetingId) ? 0 : CONF_NOT_EXIST);
        // Built from the hash of meetingId plus name, reduced modulo 1000000, so the same pair
        // always gets the same value.
        SciXBuffer.XBufAddStr(xbuf, 108, String.valueOf(Math.abs((meetingId + name).hashCode()) % 1000000));
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbGetTmpPwdRst(xbuf);
            }
        }, xbuf, false);
        return 0;
    }

    public static int logout(String meetingId) {
        joined.remove(meetingId);
        return 0;
    }

    public static int getCurConfInfo(String meetingId) {
        Joined state = joined.get(meetingId);
        if (state == null) {
            return 0;
        }
        Integer meeting = meetings.get(meetingId);
        int xbuf = SciXBuffer.XBufCreate("confInfo");
        SciXBuffer.XBufAddStr(xbuf, 201, meeting == null ? null : SciXBuffer.XBufGetFiledStrX(meeting, 221, 0, null));
        SciXBuffer.XBufAddBool(xbuf, 207, state.locked);
        SciXBuffer.XBufAddBool(xbuf, 208, state.muted);
        SciXBuffer.XBufAddInt(xbuf, 205, 2);
        return xbuf;
    }

    public static int getCurPartsInfo(String meetingId) {
        Joined state = joined.get(meetingId);
        if (state == null) {
            return 0;
        }
        int xbuf = SciXBuffer.XBufCreate("partsInfo");
        SciXBuffer.XBufAddInt(xbuf, 223, state.names.size());
        for (int i = 0; i < state.names.size(); i++) {
            SciXBuffer.XBufAddStr(xbuf, 201, state.names.get(i));
            SciXBuffer.XBufAddStr(xbuf, 202, state.numbers.get(i));
            SciXBuffer.XBufAddLong(xbuf, 102, i + 1);
            SciXBuffer.XBufAddBool(xbuf, 210, state.muted);
        }
        return xbuf;
    }

    public static long addPart(String meetingId, String name, String number) {
        Joined state = joined.get(meetingId);
        if (state == null) {
            return 0;
        }
        state.names.add(name);
        state.numbers.add(number);
        return state.names.size();
    }

    /** Invites participants; each joins the meeting. */
    public static int inviteParts(int request) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(request, 2304, 0, null);
        long cookie = SciXBuffer.XBufGetFiledLongX(request, 2310, 0, 0);
        int count = SciXBuffer.XBufGetFiledIntX(request, 2324, 0, 0);
        Joined state = joined.get(meetingId);
        // A meeting that was not joined skips every invitee, yet ctrl below still answers, with
        // CONF_NOT_EXIST; participant ids are addPart's 1-based list positions.
        for (int i = 0; state != null && i < count; i++) {
            String name = SciXBuffer.XBufGetFiledStrX(request, 2325, i, null);
            String number = SciXBuffer.XBufGetFiledStrX(request, 2326, i, null);
            long partId = addPart(meetingId, name, number);
            int xbuf = SciXBuffer.XBufCreate("participantJoin");
            SciXBuffer.XBufAddStr(xbuf, 101, meetingId);
            SciXBuffer.XBufAddStr(xbuf, 201, name);
            SciXBuffer.XBufAddStr(xbuf, 202, number);
            SciXBuffer.XBufAddLong(xbuf, 102, partId);
            post(new Event() {
                public int dispatch(int xbuf) {
                    return SciMeetingCb.meetingCbParticipantJoin(xbuf);
                }
            }, xbuf, false);
        }
        SciXBuffer.XBufDelete(request);
        return ctrl(meetingId, cookie, 6);
    }

    /** The enterprise address book here is empty. */
    public static int qryEnAddrBook(int request) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(request, 2304, 0, null);
        long cookie = SciXBuffer.XBufGetFiledLongX(request, 2310, 0, 0);
        SciXBuffer.XBufDelete(request);
        int xbuf = result(meetingId, cookie, 0, 0);
        SciXBuffer.XBufAddInt(xbuf, 201, 0);
        SciXBuffer.XBufAddInt(xbuf, 202, 0);
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbQryEnAddrFinish(xbuf);
            }
        }, xbuf, false);
        return 0;
    }

    public static int muteAll(String meetingId, long cookie) {
        if (joined.containsKey(meetingId)) {
            joined.get(meetingId).muted = true;
        }
        return ctrl(meetingId, cookie, 0);
    }

    public static int unMuteAll(String meetingId, long cookie) {
        if (joined.containsKey(meetingId)) {
            joined.get(meetingId).muted = false;
        }
        return ctrl(meetingId, cookie, 1);
    }

    public static int close(String meetingId, long cookie) {
        // ctrl reads the joined state before the removal, so a joined meeting reports 0; removing
        // first would report CONF_NOT_EXIST.
        int ret = ctrl(meetingId, cookie, 2);
        joined.remove(meetingId);
        return ret;
    }

    public static int freeShareToken(String meetingId, long cookie) {
        return ctrl(meetingId, cookie, 3);
    }

    public static int lock(String meetingId, long cookie) {
        if (joined.containsKey(meetingId)) {
            joined.get(meetingId).locked = true;
        }
        return ctrl(meetingId, cookie, 20);
    }

    public static int unLock(String meetingId, long cookie) {
        if (joined.containsKey(meetingId)) {
            joined.get(meetingId).locked = false;
        }
        return ctrl(meetingId, cookie, 21);
    }

    public static int proLong(String meetingId, long cookie, long prolongTime) {
        return ctrl(meetingId, cookie, 22);
    }

    public static int setVASMode(String meetingId, long cookie) {
        return ctrl(meetingId, cookie, 28);
    }

    public static int setFreeMode(String meetingId, long cookie) {
        return ctrl(meetingId, cookie, 29);
    }

    public static int setFixedMode(String meetingId, long cookie, String callId) {
        return ctrl(meetingId, cookie, 30);
    }

    public static int setMixedPicture(String meetingId, long cookie, int request) {
        return ctrl(meetingId, cookie, 31);
    }

    public static int selectVideo(String meetingId, long cookie, long confTime, int request) {
        return ctrl(meetingId, cookie, 32);
    }

    private static int recording(String meetingId, long cookie, int cmdType) {
        int xbuf = result(meetingId, cookie, cmdType, joined.containsKey(meetingId) ? 0 : CONF_NOT_EXIST);
        SciXBuffer.XBufAddStr(xbuf, 210, meetingId + "-record");
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbConfRecordingFinish(xbuf);
            }
        }, xbuf, false);
        return 0;
    }

    public static int startRecording(String meetingId, long cookie) {
        return recording(meetingId, cookie, 47);
    }

    public static int stopRecording(String meetingId, long cookie) {
        return recording(meetingId, cookie, 48);
    }

    public static int startDataConference(int request) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(request, 0x900, 0, null);
        long cookie = SciXBuffer.XBufGetFiledLongX(request, 0x906, 0, 0);
        SciXBuffer.XBufDelete(request);
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbStartDataConferenceFinish(xbuf);
            }
        }, result(meetingId, cookie, 0, joined.containsKey(meetingId) ? 0 : CONF_NOT_EXIST), false);
        return 0;
    }

    public static int weblogin(String userName, String password, String serverIp, long cookie) {
        return manage(33, 0);
    }

    public static int weblogout() {
        return 0;
    }

    /** Keeps the meeting as the detail event buffer the SDK reads, with an id and a password. */
    public static int scheduleConference(int request) {
        // Ids start at 100001 and share nextId with templates, so creating a template first moves
        // the next meeting id up by one.
        String meetingId = String.valueOf(100000 + nextId++);
        int m = SciXBuffer.XBufCreate(meetingId);
        SciXBuffer.XBufAddInt(m, 106, 0);
        SciXBuffer.XBufAddStr(m, 211, meetingId);
        SciXBuffer.XBufAddStr(m, 229, String.valueOf(Math.abs(meetingId.hashCode()) % 1000000));
        fillMeeting(request, m);
        SciXBuffer.XBufDelete(request);
        meetings.put(meetingId, m);
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbScheduleConferenceFinish(xbuf);
            }
        }, m, true);
        return 0;
    }

    private static void fillMeeting(int request, int m) {
        SciXBuffer.XBufAddStr(m, 216, SciXBuffer.XBufGetFiledStrX(request, 2425, 0, null));
        SciXBuffer.XBufAddInt(m, 212, SciXBuffer.XBufGetFiledIntX(request, 2426, 0, 0));
        SciXBuffer.XBufAddLong(m, 213, SciXBuffer.XBufGetFiledLongX(request, 2427, 0, 0));
        SciXBuffer.XBufAddInt(m, 214, SciXBuffer.XBufGetFiledIntX(request, 2428, 0, 0));
        SciXBuffer.XBufAddStr(m, 221, SciXBuffer.XBufGetFiledStrX(request, 2430, 0, null));
        SciXBuffer.XBufAddInt(m, 217, SciXBuffer.XBufGetFiledIntX(request, 2431, 0, 0));
        SciXBuffer.XBufAddStr(m, 227, SciXBuffer.XBufGetFiledStrX(request, 2432, 0, null));
        SciXBuffer.XBufAddInt(m, 223, SciXBuffer.XBufGetFiledIntX(request, 2433, 0, 0));
        SciXBuffer.XBufAddInt(m, 218, SciXBuffer.XBufGetFiledIntX(request, 2454, 0, 0));
        SciXBuffer.XBufAddBool(m, 225, SciXBuffer.XBufGetFiledBoolX(request, 2312, 0, false));
        SciXBuffer.XBufAddBool(m, 230, SciXBuffer.XBufGetFiledBoolX(request, 2313, 0, false));
        int count = SciXBuffer.XBufGetFiledIntX(request, 2444, 0, 0);
        SciXBuffer.XBufAddInt(m, 201, count);
        copyStr(request, 2445, m, 202, count);
        copyStr(request, 2446, m, 204, count);
        copyStr(request, 2447, m, 205, count);
        copyStr(request, 2448, m, 206, count);
        copyStr(request, 2449, m, 208, count);
        copyStr(request, 2450, m, 207, count);
        copyStr(request, 2452, m, 209, count);
        copyInt(request, 2451, m, 203, count);
    }

    public static int modifyConference(int request) {
        String meetingId = SciXBuffer.XBufGetFiledStrX(request, 2304, 0, null);
        Integer old = meetings.get(meetingId);
        if (old != null) {
            // The buffer is rebuilt from the request but keeps the old password; the old buffer is
            // deleted only after the new one is stored.
            int m = SciXBuffer.XBufCreate(meetingId);
            SciXBuffer.XBufAddInt(m, 106, 0);
            SciXBuffer.XBufAddStr(m, 211, meetingId);
            SciXBuffer.XBufAddStr(m, 229, SciXBuffer.XBufGetFiledStrX(old, 229, 0, null));
            fillMeeting(request, m);
            meetings.put(meetingId, m);
            SciXBuffer.XBufDelete(old);
        }
        SciXBuffer.XBufDelete(request);
        return manage(35, old != null ? 0 : CONF_NOT_EXIST);
    }

    public static int removeConference(String meetingId) {
        Integer old = meetings.remove(meetingId);
        if (old != null) {
            SciXBuffer.XBufDelete(old);
        }
        return manage(36, old != null ? 0 : CONF_NOT_EXIST);
    }

    public static int queryConferenceDetail(String meetingId, int index) {
        Integer m = meetings.get(meetingId);
        Event event = new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbQueryConferenceDetailFinish(xbuf);
            }
        };
        if (m != null) {
            post(event, m, true);
        } else {
            post(event, result(meetingId, 0, 0, CONF_NOT_EXIST), false);
        }
        return 0;
    }

    /** Lists every meeting kept, in one page. */
    public static int queryConferenceList(int request) {
        // Every meeting goes in one page; the request's page index is echoed back and both flags
        // are always true.
        int pageIndex = SciXBuffer.XBufGetFiledIntX(request, 2467, 0, 0);
        SciXBuffer.XBufDelete(request);
        int xbuf = SciXBuffer.XBufCreate("conferenceList");
        SciXBuffer.XBufAddInt(xbuf, 106, 0);
        SciXBuffer.XBufAddInt(xbuf, 0, meetings.size());
        SciXBuffer.XBufAddInt(xbuf, 1, pageIndex);
        SciXBuffer.XBufAddBool(xbuf, 4, true);
        SciXBuffer.XBufAddBool(xbuf, 5, true);
        SciXBuffer.XBufAddInt(xbuf, 226, meetings.size());
        for (int m : meetings.values()) {
            SciXBuffer.XBufAddStr(xbuf, 101, SciXBuffer.XBufGetFiledStrX(m, 221, 0, null));
            SciXBuffer.XBufAddInt(xbuf, 218, SciXBuffer.XBufGetFiledIntX(m, 218, 0, 0));
            SciXBuffer.XBufAddStr(xbuf, 216, SciXBuffer.XBufGetFiledStrX(m, 216, 0, null));
            SciXBuffer.XBufAddStr(xbuf, 227, SciXBuffer.XBufGetFiledStrX(m, 227, 0, null));
            SciXBuffer.XBufAddStr(xbuf, 211, SciXBuffer.XBufGetFiledStrX(m, 211, 0, null));
            SciXBuffer.XBufAddStr(xbuf, 229, SciXBuffer.XBufGetFiledStrX(m, 229, 0, null));
            SciXBuffer.XBufAddInt(xbuf, 212, SciXBuffer.XBufGetFiledIntX(m, 212, 0, 0));
            SciXBuffer.XBufAddLong(xbuf, 213, SciXBuffer.XBufGetFiledLongX(m, 213, 0, 0));
            SciXBuffer.XBufAddInt(xbuf, 214, SciXBuffer.XBufGetFiledIntX(m, 214, 0, 0));
            SciXBuffer.XBufAddInt(xbuf, 217, SciXBuffer.XBufGetFiledIntX(m, 217, 0, 0));
            SciXBuffer.XBufAddInt(xbuf, 224, 0);
        }
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbQueryConferenceListFinish(xbuf);
            }
        }, xbuf, false);
        return 0;
    }

    /** No terminals are authorised here. */
    public static int queryAuthTerminalList(int request) {
        SciXBuffer.XBufDelete(request);
        int xbuf = SciXBuffer.XBufCreate("authTerminalList");
        SciXBuffer.XBufAddInt(xbuf, 106, 0);
        SciXBuffer.XBufAddInt(xbuf, 6, 0);
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbQueryAuthTerminalListFinish(xbuf);
            }
        }, xbuf, false);
        return 0;
    }

    /** Keeps the template as the detail event buffer the SDK reads. */
    public static int createTemplate(int request) {
        return keepTemplate(nextId++, request, 39);
    }

    public static int modifyTemplate(int request) {
        int templateId = SciXBuffer.XBufGetFiledIntX(request, 2454, 0, 0);
        if (!templates.containsKey(templateId)) {
            SciXBuffer.XBufDelete(request);
            return manage(40, CONF_NOT_EXIST);
        }
        // The old buffer is freed here, and keepTemplate then puts a new one under the same id.
        SciXBuffer.XBufDelete(templates.get(templateId));
        return keepTemplate(templateId, request, 40);
    }

    private static int keepTemplate(int templateId, int request, int cmdType) {
        int t = SciXBuffer.XBufCreate("template");
        SciXBuffer.XBufAddInt(t, 106, 0);
        SciXBuffer.XBufAddInt(t, 211, templateId);
        SciXBuffer.XBufAddStr(t, 212, SciXBuffer.XBufGetFiledStrX(request, 2455, 0, null));
        SciXBuffer.XBufAddStr(t, 213, SciXBuffer.XBufGetFiledStrX(request, 2430, 0, null));
        SciXBuffer.XBufAddInt(t, 214, SciXBuffer.XBufGetFiledIntX(request, 2426, 0, 0));
        SciXBuffer.XBufAddLong(t, 215, SciXBuffer.XBufGetFiledLongX(request, 2427, 0, 0));
        SciXBuffer.XBufAddInt(t, 216, SciXBuffer.XBufGetFiledIntX(request, 2428, 0, 0));
        SciXBuffer.XBufAddStr(t, 217, SciXBuffer.XBufGetFiledStrX(request, 2432, 0, null));
        SciXBuffer.XBufAddInt(t, 218, SciXBuffer.XBufGetFiledIntX(request, 2431, 0, 0));
        SciXBuffer.XBufAddInt(t, 221, SciXBuffer.XBufGetFiledIntX(request, 2433, 0, 0));
        SciXBuffer.XBufDelete(request);
        templates.put(templateId, t);
        return manage(cmdType, 0);
    }

    public static int removeTemplate(int templateId) {
        Integer old = templates.remove(templateId);
        if (old != null) {
            SciXBuffer.XBufDelete(old);
        }
        return manage(41, old != null ? 0 : CONF_NOT_EXIST);
    }

    public static int queryTemplateDetail(int templateId) {
        Integer t = templates.get(templateId);
        Event event = new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbQueryTemplateDetailFinish(xbuf);
            }
        };
        if (t != null) {
            post(event, t, true);
        } else {
            post(event, result(null, 0, 0, CONF_NOT_EXIST), false);
        }
        return 0;
    }

    public static int queryTemplateList() {
        int xbuf = SciXBuffer.XBufCreate("templateList");
        SciXBuffer.XBufAddInt(xbuf, 106, 0);
        SciXBuffer.XBufAddInt(xbuf, 223, templates.size());
        for (int t : templates.values()) {
            SciXBuffer.XBufAddInt(xbuf, 211, SciXBuffer.XBufGetFiledIntX(t, 211, 0, 0));
            SciXBuffer.XBufAddStr(xbuf, 212, SciXBuffer.XBufGetFiledStrX(t, 212, 0, null));
            SciXBuffer.XBufAddInt(xbuf, 216, SciXBuffer.XBufGetFiledIntX(t, 214, 0, 0));
            SciXBuffer.XBufAddInt(xbuf, 218, SciXBuffer.XBufGetFiledIntX(t, 218, 0, 0));
            SciXBuffer.XBufAddLong(xbuf, 215, SciXBuffer.XBufGetFiledLongX(t, 215, 0, 0));
        }
        post(new Event() {
            public int dispatch(int xbuf) {
                return SciMeetingCb.meetingCbQueryTemplateListFinish(xbuf);
            }
        }, xbuf, false);
        return 0;
    }
}
