/*
 * A serializable value object for one call. The call API sets its state through package-private
 * setters, and the public methods forward actions to _CallApi or SciCall keyed only by sessionId.
 * Copies travel through intents, so equals and hashCode rest on sessionId alone, and an action on
 * a copy reaches the same engine call as the original.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciCall;

import java.io.Serializable;
import java.util.List;

/**
 * One audio or video call as the SDK reports it. It travels in the "call_session" extra of the
 * call broadcasts; the actions on it go to _CallApi and the engine by its session id.
 */
public class CallSession implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Call states held in status; getDuration counts seconds only for STATUS_CONNECTED.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_OUTGOING = 1;
    public static final int STATUS_INCOMING = 2;
    public static final int STATUS_ALERTING = 3;
    public static final int STATUS_CONNECTED = 4;
    public static final int STATUS_HOLD = 5;
    public static final int STATUS_HELD = 6;

    /**
     * Media kinds held in type.
     */
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_VIDEO_SHARE = 2;

    /** 0 none, 1 engine refused, 2 not connected to IMS, 3 a CS call is busy */
    private int errCode;
    private int type;
    /** direction and media of the call, the type of its call log record */
    private int originType;
    private PeerInfo peer;
    private long sessionId;
    private int status;
    private boolean isIncoming;
    private boolean isConference;
    /**
     * Starts true and is cleared only by terminate(), so a session that ends any other way reads
     * as terminated by the peer.
     */
    private boolean terminatedByPeer = true;
    private boolean withEarlyMedia;
    private long sipCause;
    private long q850Cause;
    private long occurDate;
    private int autoAnswer;
    private List<String> historyInfoNumList;

    /**
     * Package-private, so sessions are built inside the call package; the fields not passed here
     * keep their defaults until their setters run.
     */
    CallSession(int errCode, int type, int originType, PeerInfo peer, long sessionId, int status,
            boolean isIncoming, boolean isConference) {
        this.errCode = errCode;
        this.type = type;
        this.originType = originType;
        this.peer = peer;
        this.sessionId = sessionId;
        this.status = status;
        this.isIncoming = isIncoming;
        this.isConference = isConference;
    }

    /** Answers an incoming call, with video when type is 1. */
    public void accept(int type) {
        // Any other type, such as 0 or 2, answers with audio only.
        if (1 == type) {
            _CallApi.acceptVideoCallX(sessionId);
        } else {
            _CallApi.acceptAudioCall(sessionId);
        }
    }

    public void terminate() {
        // Marks this side as the one that hung up, and is set before the engine is asked to end
        // the call.
        terminatedByPeer = false;
        _CallApi.terminateCall(sessionId);
    }

    public void mute() {
        _CallApi.stopAudio(sessionId);
    }

    public void unMute() {
        _CallApi.startAudio(sessionId);
    }

    public void hold() {
        _CallApi.holdAudio(sessionId);
    }

    public void unHold() {
        _CallApi.unholdAudio(sessionId);
    }

    public void sendDtmf(String dtmf) {
        _CallApi.sendDtmf(sessionId, dtmf);
    }

    public void showVideoWindow() {
        _CallApi.showVideoWindow(sessionId);
    }

    public void hideVideoWindow() {
        _CallApi.hideVideoWindow(sessionId);
    }

    /** A value of the call's video, e.g. 26 the width and 27 the height of the remote video. */
    public int getCallvideoInfo(int infoType) {
        // infoType goes to the engine untouched, and the engine's value is returned as is.
        return SciCall.getCallVideoInfo(sessionId, infoType);
    }

    /** Saves a picture of the video (0 remote, 1 local) to filePath; 0 on success. */
    public int getVideoSnapshot(int videoType, String filePath) {
        return SciCall.videoSnapshot(sessionId, videoType, filePath);
    }

    public int startAudioRecording(String filePath, int audioSource) {
        // An audio source that _CallApi rejects returns 1 without reaching the engine; otherwise
        // the engine's own result is passed back.
        if (!_CallApi.isAudioRecordSourceLegal(audioSource)) {
            return 1;
        }
        return SciCall.startAudioRecord(sessionId, filePath, audioSource);
    }

    public int stopAudioRecording() {
        return SciCall.stopAudioRecord(sessionId);
    }

    public int startVideoRecording(String filePath) {
        return SciCall.startVideoRecord(sessionId, filePath);
    }

    public int stopVideoRecording() {
        return SciCall.stopVideoRecord(sessionId);
    }

    /** Seconds since the call was connected. */
    int calcDuration() {
        // Whole seconds, truncated by the integer division. For example, 90 500 ms since occurDate
        // gives 90. The result means something only once setOccurDate has been given the connect
        // time.
        return (int) ((System.currentTimeMillis() - occurDate) / 1000);
    }

    int getDuration() {
        // Any status other than STATUS_CONNECTED, including STATUS_HOLD and STATUS_HELD, reports 0
        // seconds.
        return (status == STATUS_CONNECTED) ? calcDuration() : 0;
    }

    public int getErrCode() {
        return errCode;
    }

    void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public long getSessionId() {
        return sessionId;
    }

    void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    public int getDetailsType() {
        // Exposed as the details type: the getter's name and the field's name differ, but they
        // hold one value.
        return originType;
    }

    void setOriginType(int originType) {
        this.originType = originType;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }



    boolean isTerminatedByPeer() {
        return terminatedByPeer;
    }


    void setWithEarlyMedia(boolean withEarlyMedia) {
        this.withEarlyMedia = withEarlyMedia;
    }

    long getSipCause() {
        return sipCause;
    }

    void setSipCause(long sipCause) {
        this.sipCause = sipCause;
    }


    void setQ850Cause(long q850Cause) {
        this.q850Cause = q850Cause;
    }


    void setOccurDate(long occurDate) {
        this.occurDate = occurDate;
    }


    void setAutoAnswer(int autoAnswer) {
        this.autoAnswer = autoAnswer;
    }


    void setHistoryInfoNumList(List<String> historyInfoNumList) {
        this.historyInfoNumList = historyInfoNumList;
    }

    /** The same call: a copy that came through an intent equals the recorded session. */
    @Override
    public boolean equals(Object o) {
        // Only sessionId is compared; type, status and peer are ignored, so two snapshots of the
        // same call taken in different states are equal.
        return (o instanceof CallSession) && ((CallSession) o).sessionId == sessionId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does. For example, sessionId
        // 0x100000002 gives 1 ^ 2 = 3, which keeps it consistent with equals.
        return (int) (sessionId ^ (sessionId >>> 32));
    }
}
