/*
 * All state is static. calls keeps each call under an id counted up from 1, in creation order, so
 * getFgCall, getFgAudioCall and getFgConf give the last matching id and getCallId(index) walks
 * that order. Every callback runs from a post to the main looper (the answered stream after a
 * further delay), so the caller sees it only after its request has returned. An ended call stays
 * in calls until its posted termination event has run. Each configuration setter stores its value
 * as text in cfg under a fixed key and returns 0; the int getters parse it back, giving 0 when
 * unset. Most other int methods return 0 when accepted and 1 when the call id is unknown or its
 * state refuses the request.
 */
package com.huawei.sci;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's call module (com.huawei.sci.SciCall). It keeps the calls it is
 * asked for and answers as a peer that picks up: an outgoing call is alerting, then talking (and
 * its video arrives), a hang-up is terminated, a hold is held, a conference is talking with its
 * participants connected; all through SciCallCb / SciConfCb on the main looper, after the request
 * returned. incoming() is the engine signalling a call from a peer (a camera calling); once
 * answered, its video arrives a moment later. peerAnswers = false: the peer does not pick up.
 */
public class SciCall {
    public static class RECT {
        public long dwX;
        public long dwY;
        public long dwWidth;
        public long dwHeight;
    }

    public static class VIDEO_WIN {
        public RECT stRect;
    }

    /** call types as the SDK reads them */
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_VSHARE = 2;
    private static final int TYPE_CONF = 3;
    private static final int STATUS_CALLING = 1;
    private static final int STATUS_INCOMING = 2;
    private static final int STATUS_TALKING = 4;
    private static final int STATUS_HOLD = 5;
    private static final int CONF_MAX_PARTICIPANTS = 5;
    /** remote video size once it arrived: CIF */
    private static final int VIDEO_WIDTH = 352;
    private static final int VIDEO_HEIGHT = 288;
    private static final int ANSWERED_STREAM_DELAY_MS = 500;

    private static class Call {
        int type;
        int status;
        boolean caller;
        boolean stopAudio;
        String audioRecordPath;
        String videoRecordPath;
        final List<String> ptpts = new ArrayList<String>();
    }

    private static final Map<Long, Call> calls = new LinkedHashMap<Long, Call>();
    private static final Map<String, String> cfg = new HashMap<String, String>();
    private static long nextId = 1;
    private static boolean csCallBusy = false;
    /** false: the peer does not pick up, an outgoing call stays calling (for a test) */
    public static boolean peerAnswers = true;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static long newCall(int type, int status, boolean caller, long[] id) {
        Call call = new Call();
        call.type = type;
        call.status = status;
        call.caller = caller;
        long callId = nextId++;
        calls.put(callId, call);
        if (id != null) {
            id[0] = callId;
        }
        return callId;
    }

    private static int set(String key, Object value) {
        cfg.put(key, String.valueOf(value));
        return 0;
    }

    private static int getInt(String key, int dft) {
        String value = cfg.get(key);
        return value == null ? dft : Integer.parseInt(value);
    }

    /** the peer answers: alerting, talking, and with video its stream */
    private static void answerOutgoing(final long callId, final boolean video) {
        if (!peerAnswers) {
            return;
        }
        post(new Runnable() {
            public void run() {
                SciCallCb.callCbAlerting(callId, 0, false, false);
                talk(callId, video);
            }
        });
    }

    private static void talk(long callId, boolean video) {
        Call call = calls.get(callId);
        if (call == null) {
            return;
        }
        call.status = STATUS_TALKING;
        SciCallCb.callCbTalking(callId, 0, video, false);
        if (video) {
            SciCallCb.callCbVideoArrived(callId, 0);
        }
    }

    /** An answered caller's stream arrives a moment after the answer (when the video screen is up). */
    private static void talkAnswered(final long callId, boolean video) {
        Call call = calls.get(callId);
        if (call == null) {
            return;
        }
        call.status = STATUS_TALKING;
        SciCallCb.callCbTalking(callId, 0, video, false);
        if (video) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    if (calls.containsKey(callId)) {
                        SciCallCb.callCbVideoArrived(callId, 0);
                    }
                }
            }, ANSWERED_STREAM_DELAY_MS);
        }
    }

    /** The engine signals a call from callerUri; returns its call id. */
    public static long incoming(final String callerUri, final boolean isVideo) {
        final long callId = newCall(isVideo ? TYPE_VIDEO : TYPE_AUDIO, STATUS_INCOMING, false, null);
        post(new Runnable() {
            public void run() {
                SciCallCb.callCbIncoming(callId, isVideo, false, false, "", callerUri, "");
            }
        });
        return callId;
    }

    public static int initial() {
        return 0;
    }

    public static int audio(String uri, int flag, long[] id) {
        answerOutgoing(newCall(TYPE_AUDIO, STATUS_CALLING, true, id), false);
        return 0;
    }

    public static int audioWithExtParas(String uri, int flag, long[] id, int bufId) {
        return audio(uri, flag, id);
    }

    public static int video(String uri, int flag, VIDEO_WIN self, VIDEO_WIN peer, long[] id) {
        answerOutgoing(newCall(TYPE_VIDEO, STATUS_CALLING, true, id), true);
        return 0;
    }

    public static int videoShare(String uri, int flag, VIDEO_WIN self, long[] id) {
        final long callId = newCall(TYPE_VSHARE, STATUS_CALLING, true, id);
        post(new Runnable() {
            public void run() {
                SciVshrCb.vshrCbAlerting(callId, 0, false, true);
                calls.get(callId).status = STATUS_TALKING;
                SciVshrCb.vshrCbTalking(callId, 0);
            }
        });
        return 0;
    }

    public static int videoShareReq(String uri, int flag, VIDEO_WIN self, long[] id) {
        return videoShare(uri, flag, self, id);
    }

    public static int videoShareAnswer(long callId, long flag, VIDEO_WIN self) {
        return 0;
    }

    public static int videoShareAnswerReq(long callId, long flag, VIDEO_WIN self) {
        return 0;
    }

    public static int SSOp(int type, String extParas, int flag, long[] id) {
        return audio(getSSOpNumber(type), flag, id);
    }

    public static int quickAudioConf(String uri, String confId, String pwd, int flag, long[] id) {
        return audio(uri, flag, id);
    }

    public static int quickVideoConf(String uri, String confId, String pwd, int flag, long[] id) {
        return video(uri, flag, null, null, id);
    }

    /** A three-party conference of the given calls and numbers; it is talking at once. */
    public static int conf(int flag, long[] confId, long[] callIds, String[] uris) {
        final long callId = newCall(TYPE_CONF, STATUS_TALKING, true, confId);
        post(new Runnable() {
            public void run() {
                SciConfCb.confCbTalking(callId, 0);
            }
        });
        return confInvite(callId, callIds, uris);
    }

    public static int confInvite(final long confId, long[] callIds, String[] uris) {
        final Call conf = calls.get(confId);
        if (conf == null || uris == null || conf.ptpts.size() + uris.length > CONF_MAX_PARTICIPANTS) {
            return 1;
        }
        for (final String uri : uris) {
            conf.ptpts.add(uri);
            post(new Runnable() {
                public void run() {
                    SciConfCb.confCbPtptUpdt(confId, 0, uri, STATUS_TALKING);
                }
            });
        }
        return 0;
    }

    public static int audioAnswer(long callId, int flag) {
        return answer(callId, false);
    }

    public static int videoAnswer(long callId, int flag, VIDEO_WIN self, VIDEO_WIN peer) {
        return answer(callId, true);
    }

    private static int answer(final long callId, final boolean video) {
        Call call = calls.get(callId);
        if (call == null || call.status != STATUS_INCOMING) {
            return 1;
        }
        call.type = video ? call.type : TYPE_AUDIO;
        post(new Runnable() {
            public void run() {
                talkAnswered(callId, video && calls.get(callId).type == TYPE_VIDEO);
            }
        });
        return 0;
    }

    public static int prepareVideo(int callId, int flag) {
        return 0;
    }

    /** Ends a call (or a conference); the ended event comes before the call is forgotten. */
    public static int term(final long callId, int reason) {
        final Call call = calls.get(callId);
        if (call == null) {
            return 1;
        }
        post(new Runnable() {
            public void run() {
                if (call.type == TYPE_CONF) {
                    SciConfCb.confCbTermed(callId, 0, 0);
                } else if (call.type == TYPE_VSHARE) {
                    SciVshrCb.vshrCbTermed(callId, 0, 0, 0, 0);
                } else {
                    SciCallCb.callCbTermed(callId, 0, 0, 0, 0);
                }
                calls.remove(callId);
            }
        });
        return 0;
    }

    public static int audioStop(long callId) {
        Call call = calls.get(callId);
        if (call == null) {
            return 1;
        }
        call.stopAudio = true;
        return 0;
    }

    public static int audioStart(long callId) {
        Call call = calls.get(callId);
        if (call == null) {
            return 1;
        }
        call.stopAudio = false;
        return 0;
    }

    public static int audioHold(final long callId) {
        if (!canHold(callId)) {
            return 1;
        }
        calls.get(callId).status = STATUS_HOLD;
        post(new Runnable() {
            public void run() {
                SciCallCb.callCbHoldResult(callId, 0, 0);
            }
        });
        return 0;
    }

    public static int audioUnHold(final long callId) {
        if (!canUnHold(callId)) {
            return 1;
        }
        calls.get(callId).status = STATUS_TALKING;
        post(new Runnable() {
            public void run() {
                SciCallCb.callCbUnHoldResult(callId, 0, 0);
            }
        });
        return 0;
    }

    public static int dtmf(long callId, char digit) {
        return calls.containsKey(callId) && digit <= 11 ? 0 : 1;
    }

    public static int callUTrsf(long callId, String number, long flag) {
        return 0;
    }

    public static int callATrsf(long fromId, long toId, long flag) {
        return 0;
    }

    public static int addVideo(long callId, VIDEO_WIN win, VIDEO_WIN local) {
        return 0;
    }

    public static int agreeAddVideo(long callId, VIDEO_WIN win, VIDEO_WIN local) {
        return 0;
    }

    public static int disagreeAddVideo(long callId) {
        return 0;
    }

    public static int rmvVideo(long callId) {
        return 0;
    }

    public static int videoStart(long callId) {
        return 0;
    }

    public static int videoStop(long callId) {
        return 0;
    }

    public static int videoWinShow(long callId) {
        return 0;
    }

    public static int videoWinHide(long callId) {
        return 0;
    }

    public static int videoOpenLocal(long callId) {
        return 0;
    }

    public static int videoCloseLocal(long callId) {
        return 0;
    }

    public static int videoShowLocal(long callId, boolean show) {
        return 0;
    }

    public static int videoShowRemote(long callId, boolean show) {
        return 0;
    }

    public static int videoMoveLocal(long callId, RECT rect) {
        return 0;
    }

    public static int videoMoveRemote(long callId, RECT rect) {
        return 0;
    }

    private static boolean isVideoTalking(long callId) {
        Call call = calls.get(callId);
        return call != null && call.type == TYPE_VIDEO && call.status == STATUS_TALKING;
    }

    /** 26 width, 27 height of the remote video; 0 before it arrived */
    public static int getCallVideoInfo(long callId, int infoType) {
        if (!isVideoTalking(callId)) {
            return 0;
        }
        return infoType == 26 ? VIDEO_WIDTH : (infoType == 27 ? VIDEO_HEIGHT : 0);
    }

    /** Writes a picture of the video as JPEG. */
    public static int videoSnapshot(long callId, int videoType, String path) {
        if (!isVideoTalking(callId)) {
            return 1;
        }
        Bitmap frame = Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.RGB_565);
        return write(path, frame, null);
    }

    public static int startAudioRecord(long callId, String path, int source) {
        Call call = calls.get(callId);
        if (call == null || call.status != STATUS_TALKING || call.audioRecordPath != null) {
            return 1;
        }
        call.audioRecordPath = path;
        return 0;
    }

    /** Ends the recording: a WAV file (8 kHz, 16 bit, mono) of one second of silence. */
    public static int stopAudioRecord(long callId) {
        Call call = calls.get(callId);
        if (call == null || call.audioRecordPath == null) {
            return 1;
        }
        int dataLen = 16000;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + dataLen).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataLen);
        String path = call.audioRecordPath;
        call.audioRecordPath = null;
        return write(path, null, wav.array());
    }

    public static int startVideoRecord(long callId, String path) {
        if (!isVideoTalking(callId) || calls.get(callId).videoRecordPath != null) {
            return 1;
        }
        calls.get(callId).videoRecordPath = path;
        return 0;
    }

    /** Ends the recording: an H.264 elementary stream holding one access unit delimiter. */
    public static int stopVideoRecord(long callId) {
        Call call = calls.get(callId);
        if (call == null || call.videoRecordPath == null) {
            return 1;
        }
        String path = call.videoRecordPath;
        call.videoRecordPath = null;
        return write(path, null, new byte[] {0, 0, 0, 1, 9, (byte) 0xF0});
    }

    private static int write(String path, Bitmap bitmap, byte[] data) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } else {
                out.write(data);
            }
            return 0;
        } catch (IOException e) {
            return 1;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public static boolean canAudio() {
        return SciSys.getServerLoginStatus() == 1;
    }

    public static boolean canVideo() {
        return SciSys.getServerLoginStatus() == 1;
    }

    public static boolean canConf() {
        return getFgConf() == 0;
    }

    public static boolean canHold(long callId) {
        Call call = calls.get(callId);
        return call != null && call.status == STATUS_TALKING;
    }

    public static boolean canUnHold(long callId) {
        Call call = calls.get(callId);
        return call != null && call.status == STATUS_HOLD;
    }

    public static boolean canAddVideo(long callId) {
        Call call = calls.get(callId);
        return call != null && call.type == TYPE_AUDIO && call.status == STATUS_TALKING;
    }

    private static boolean existFg(int type) {
        for (Call call : calls.values()) {
            if (call.type == type && call.status == STATUS_TALKING) {
                return true;
            }
        }
        return false;
    }

    public static boolean existFgAudioCall() {
        return existFg(TYPE_AUDIO);
    }

    public static boolean existFgVideoCall() {
        return existFg(TYPE_VIDEO);
    }

    public static boolean existCSCall() {
        return csCallBusy;
    }

    public static boolean isCaller(long callId) {
        Call call = calls.get(callId);
        return call != null && call.caller;
    }

    public static boolean isStopAudio(long callId) {
        Call call = calls.get(callId);
        return call != null && call.stopAudio;
    }

    public static long getCallCount() {
        return calls.size();
    }

    /** the id of the index-th call */
    public static long getCallId(long index) {
        return index < calls.size() ? new ArrayList<Long>(calls.keySet()).get((int) index) : 0;
    }

    public static int getCallType(long callId) {
        Call call = calls.get(callId);
        return call == null ? -1 : call.type;
    }

    public static int getCallStatus(long callId) {
        Call call = calls.get(callId);
        return call == null ? 0 : call.status;
    }

    /** the latest call, 0 when there is none */
    public static long getFgCall() {
        long fg = 0;
        for (long callId : calls.keySet()) {
            fg = callId;
        }
        return fg;
    }

    public static long getFgAudioCall() {
        long fg = 0;
        for (Map.Entry<Long, Call> e : calls.entrySet()) {
            if (e.getValue().type == TYPE_AUDIO) {
                fg = e.getKey();
            }
        }
        return fg;
    }

    public static long getFgConf() {
        long fg = 0;
        for (Map.Entry<Long, Call> e : calls.entrySet()) {
            if (e.getValue().type == TYPE_CONF) {
                fg = e.getKey();
            }
        }
        return fg;
    }

    public static long getConfPtptCount(long confId) {
        Call conf = calls.get(confId);
        return conf == null ? 0 : conf.ptpts.size();
    }

    public static long getConfLeftCount(long confId) {
        Call conf = calls.get(confId);
        return conf == null ? 0 : CONF_MAX_PARTICIPANTS - conf.ptpts.size();
    }

    /** the number in a participant's URI: "sip:123@host" gives "123" */
    public static String getConfPtptNum(long confId, String uri) {
        if (uri == null) {
            return null;
        }
        String number = uri.startsWith("sip:") || uri.startsWith("tel:") ? uri.substring(4) : uri;
        return number.contains("@") ? number.substring(0, number.indexOf('@')) : number;
    }

    public static long getConfPtptStatus(long confId, String number) {
        Call conf = calls.get(confId);
        if (conf != null) {
            for (String uri : conf.ptpts) {
                if (getConfPtptNum(confId, uri).equals(number)) {
                    return STATUS_TALKING;
                }
            }
        }
        return 0;
    }

    public static String getConfPtptUri(long confId, long index) {
        Call conf = calls.get(confId);
        return conf == null || index >= conf.ptpts.size() ? null : conf.ptpts.get((int) index);
    }

    public static int getHiInfoCount(int callId) {
        return 0;
    }

    public static String getHiInfoNumber(int callId, int index) {
        return null;
    }

    public static int getAnswerMode(int callId) {
        return 0;
    }

    public static int getExtPara(long callId, int cmd, int[] values) {
        return 0;
    }

    /** 0: no local ring-back tone */
    public static int getLocalRingDelayTime() {
        return 0;
    }

    public static String getSSOpNumber(int type) {
        return null;
    }

    public static int getAudioCallDftSpkPos() {
        return 0;
    }

    public static int getVideoCallDftSpkPos() {
        return 1;
    }

    public static void notifyCSIncoming(String number) {
        csCallBusy = true;
    }

    public static void notifyCSIdle() {
        csCallBusy = false;
    }

    public static void notifyCSOffHook() {
        csCallBusy = true;
    }

    public static int setCfgValue(int major, int minor, String value) {
        return set(major + "/" + minor, value);
    }

    public static int setCustomCfg(String name, String value) {
        return set(name, value);
    }

    public static String getCustomCfg(String name) {
        return cfg.get(name);
    }

    public static int setArsEnable(int enable) {
        return set("ars", enable);
    }

    public static int setCallFactUri(String uri) {
        return set("factUri", uri);
    }

    public static int setH264Profile(int profile) {
        return set("h264Profile", profile);
    }

    public static int setSrtpAudio(boolean enable) {
        return set("srtpAudio", enable);
    }

    public static int setSrtpVideo(boolean enable) {
        return set("srtpVideo", enable);
    }

    public static int setSystemInfo(int kernels, int cpuFrequency, int width, int height) {
        return set("systemInfo", kernels + "," + cpuFrequency + "," + width + "x" + height);
    }

    public static int setVideoCameraRotate(int rotate) {
        return set("cameraRotate", rotate);
    }

    public static int setVideoRenderRotate(int rotate) {
        return set("renderRotate", rotate);
    }

    public static int setVideoDisplayType(int type) {
        return set("displayType", type);
    }

    public static int setVideoPreferSize(int prefer) {
        return set("preferSize", prefer);
    }

    public static int setVideoConfigSet(int index) {
        return set("configSet", index);
    }

    public static int getVideoConfigSet() {
        return getInt("configSet", 0);
    }

    public static int setVideoHardwareAcc(int enable) {
        return set("hardwareAcc", enable);
    }

    public static int setVideoMaxRecvBitRate(char type, long value) {
        return set("maxRecvBitRate", value);
    }

    public static int setVideoMaxSendBitRate(char type, long value) {
        return set("maxSendBitRate", value);
    }

    public static int getVideoMaxRecvBitRate() {
        return getInt("maxRecvBitRate", 0);
    }

    public static int getVideoMaxSendBitRate() {
        return getInt("maxSendBitRate", 0);
    }

    public static int setVideoMaxRecvSize(char type, long value) {
        return set("maxRecvSize", value);
    }

    public static int setVideoMaxSendSize(char type, long value) {
        return set("maxSendSize", value);
    }

    public static int getVideoMaxRecvSize() {
        return getInt("maxRecvSize", 0);
    }

    public static int getVideoMaxSendSize() {
        return getInt("maxSendSize", 0);
    }

    public static int setVideoMaxRecvFrameRate(char type, long value) {
        return set("maxRecvFrameRate", value);
    }

    public static int setVideoMaxSendFrameRate(char type, long value) {
        return set("maxSendFrameRate", value);
    }

    public static int getVideoMaxRecvFrameRate() {
        return getInt("maxRecvFrameRate", 0);
    }

    public static int getVideoMaxSendFrameRate() {
        return getInt("maxSendFrameRate", 0);
    }

    public static int setAssistantVideoEnable(boolean enable) {
        return set("assistantVideo", enable);
    }

    public static int setAssistantVideoPara(char type, long value1, long value2) {
        return set("assistantVideoPara", value1 + "," + value2);
    }

    public static int callSetVideoQuality(int quality) {
        return set("videoQuality", quality);
    }

    public static int callGetVideoQuality() {
        return getInt("videoQuality", 0);
    }
}
