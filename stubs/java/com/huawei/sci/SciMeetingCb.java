/*
 * Listeners are plain static fields; a later setter call replaces the earlier listener, and
 * passing null brings back the return value 1. SciMeeting posts its events to these dispatchers on
 * the main looper.
 */
package com.huawei.sci;

/**
 * Stand-in for the native engine's meeting callback bridge: a control and a manage listener, each
 * set by its setter; static dispatchers that the engine calls with an event buffer (SciXBuffer
 * handle), each returning 1 when no listener is set.
 */
public class SciMeetingCb {
    public static interface MeetingControlCallBack {
        public int sciMeetingCbSpeakerChange(int xbuf);

        public int sciMeetingCbQryUAAddrFinish(int xbuf);

        public int sciMeetingCbQryPersonAddrFinish(int xbuf);

        public int sciMeetingCbQryEnAddrFinish(int xbuf);

        public int sciMeetingCbParticipantJoin(int xbuf);

        public int sciMeetingCbParticipantChange(int xbuf);

        public int sciMeetingCbLoginState(int xbuf);

        public int sciMeetingCbCtrlOptFinish(int xbuf);

        public int sciMeetingCbConfStateChange(int xbuf);

        public int sciMeetingCbGuestPwdChanged(int xbuf);

        public int sciMeetingCbGetTmpPwdRst(int xbuf);

        public int sciMeetingCbConf4UcAttended(int xbuf);

        public int sciMeetingCbLoginWithoutStatusRptFinish(int xbuf);

        public int sciMeetingCbStartDataConferenceFinish(int xbuf);

        public int sciMeetingCbConfRecordingFinish(int xbuf);
    }

    public static interface MeetingManageCallBack {
        public int sciMeetingCbScheduleConferenceFinish(int evntId);

        public int sciMeetingCbQueryConferenceDetailFinish(int evntId);

        public int sciMeetingCbQueryConferenceListFinish(int evntId);

        public int sciMeetingCbQueryTemplateListFinish(int evntId);

        public int sciMeetingCbQueryTemplateDetailFinish(int evntId);

        public int sciMeetingCbManageOptFinish(int evntId);

        public int sciMeetingCbQueryAuthTerminalListFinish(int evntId);
    }

    static MeetingControlCallBack mControlCallback = null;
    static MeetingManageCallBack mManageCallback = null;

    public static void setMeetingControlCallback(MeetingControlCallBack callback) {
        mControlCallback = callback;
    }

    public static void setMeetingManageCallback(MeetingManageCallBack callback) {
        mManageCallback = callback;
    }

    public static int meetingCbLoginState(int xbuf) {
        return mControlCallback != null ? mControlCallback.sciMeetingCbLoginState(xbuf) : 1;
    }

    public static int meetingCbCtrlOptFinish(int xbuf) {
        return mControlCallback != null ? mControlCallback.sciMeetingCbCtrlOptFinish(xbuf) : 1;
    }

    public static int meetingCbParticipantJoin(int xbuf) {
        return mControlCallback != null ? mControlCallback.sciMeetingCbParticipantJoin(xbuf) : 1;
    }

    public static int meetingCbQryEnAddrFinish(int xbuf) {
        return mControlCallback != null ? mControlCallback.sciMeetingCbQryEnAddrFinish(xbuf) : 1;
    }

    public static int meetingCbGetTmpPwdRst(int xbuf) {
        return mControlCallback != null ? mControlCallback.sciMeetingCbGetTmpPwdRst(xbuf) : 1;
    }

    public static int meetingCbLoginWithoutStatusRptFinish(int xbuf) {
        return mControlCallback != null ? mControlCallback.sciMeetingCbLoginWithoutStatusRptFinish(xbuf) : 1;
    }

    public static int meetingCbStartDataConferenceFinish(int xbuf) {
        return mControlCallback != null ? mControlCallback.sciMeetingCbStartDataConferenceFinish(xbuf) : 1;
    }

    public static int meetingCbConfRecordingFinish(int xbuf) {
        return mControlCallback != null ? mControlCallback.sciMeetingCbConfRecordingFinish(xbuf) : 1;
    }

    public static int meetingCbScheduleConferenceFinish(int evntId) {
        return mManageCallback != null ? mManageCallback.sciMeetingCbScheduleConferenceFinish(evntId) : 1;
    }

    public static int meetingCbQueryConferenceDetailFinish(int evntId) {
        return mManageCallback != null ? mManageCallback.sciMeetingCbQueryConferenceDetailFinish(evntId) : 1;
    }

    public static int meetingCbQueryConferenceListFinish(int evntId) {
        return mManageCallback != null ? mManageCallback.sciMeetingCbQueryConferenceListFinish(evntId) : 1;
    }

    public static int meetingCbQueryTemplateListFinish(int evntId) {
        return mManageCallback != null ? mManageCallback.sciMeetingCbQueryTemplateListFinish(evntId) : 1;
    }

    public static int meetingCbQueryTemplateDetailFinish(int evntId) {
        return mManageCallback != null ? mManageCallback.sciMeetingCbQueryTemplateDetailFinish(evntId) : 1;
    }

    public static int meetingCbManageOptFinish(int evntId) {
        return mManageCallback != null ? mManageCallback.sciMeetingCbManageOptFinish(evntId) : 1;
    }

    public static int meetingCbQueryAuthTerminalListFinish(int evntId) {
        return mManageCallback != null ? mManageCallback.sciMeetingCbQueryAuthTerminalListFinish(evntId) : 1;
    }
}
