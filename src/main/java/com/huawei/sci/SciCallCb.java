/*
 * Forwards call events to one application listener and resets the speaker route. Each callCb
 * method reads the static listener in mCallback and returns 1 when none is set. Otherwise it
 * returns whatever the matching Callback method returns. setCallback replaces that listener, so an
 * event that arrives before a listener is registered, or after null is registered, gets 1 and
 * reaches nobody. callCbSipInfo also decodes the raw info body as UTF-8 before forwarding.
 * resetSpk picks a speaker position from the current position, the call's type and status and the
 * call count, then switches to it.
 */
package com.huawei.sci;

public class SciCallCb
{
    /**
     * The one listener shared by every dispatcher below; it is read again on each event, so a
     * listener set later takes effect from the next event on.
     */
    static Callback mCallback;

    /**
     * Quality levels 0 to 3 offered to listeners; none of the dispatchers here checks a value
     * against them, values are passed through as received.
     */
    public static final int NET_QTY_GOOD   = 0;
    public static final int NET_QTY_NORMAL = 1;
    public static final int NET_QTY_BAD    = 2;
    public static final int LONG_TIME_NORTP= 3;
    /**
     * The listener contract: each method matches one dispatcher below, and its int result goes
     * back unchanged to whoever called that dispatcher.
     */
    public interface Callback
    {
        int sciCallCbIncoming(long callId, boolean isVideo, boolean isEmergency, boolean isConf,
                String codec, String caller, String callee);

        int sciCallCbAlerting(long callId, long result, boolean isEmergency, boolean arg3);

        int sciCallCbTalking(long callId, long arg1, boolean arg2, boolean arg3);

        int sciCallCbTermed(long callId, long arg1, long arg2, long hold, long arg4);

        int sciCallCbHoldResult(long callId, long arg1, long arg2);

        int sciCallCbUnHoldResult(long callId, long arg1, long arg2);

        int sciCallCbHeld(long callId, long arg1);

        int sciCallCbUnHeld(long callId, long arg1);

        int sciCallCbConfEnter(long callId, long arg1);

        int sciCallCbNetQty(long callId, long arg1, long arg2);

        int sciCallCbVideoArrived(long callId, long arg1);

        int sciCallCbFirstFrameArrived(long callId, long arg1);

        int sciCallCbVideoAddReq(long callId, long arg1);

        int sciCallCbVideoAdded(long callId, long arg1);

        int sciCallCbVideoRejected(long callId, long arg1);

        int sciCallCbVideoRemoved(long callId, long arg1);

        int sciCallCbVideoStarted(long callId, long arg1);

        int sciCallCbCameraStarted(long callId, long arg1);

        int sciCallCbCameraSwitched(long callId, long arg1);

        int sciCallCbForwarded(long callId, long arg1);

        int sciCallCbAssistantVideoAddReq(long arg1, long arg2);

        int sciCallCbAssistantVideoRmvReq(long arg1, long arg2);

        /**
         * The only event with no call id; callCbMediaErr passes its errType and result straight
         * into these two ints.
         */
        int sciCallCbMediaErr(int arg1, int arg2);

        int sciCallCbTransferResult(long callId, long arg1, long arg2);

        int sciCallCbTransferTermed(long callId, long arg1, long arg2);

        /**
         * Receives the body after callCbSipInfo has decoded it to a String; arg2 is the length as
         * reported by the caller, not recomputed from that String, so it can differ from the
         * String's length for multibyte text.
         */
        int sciCallCbSipInfo(long callId,int arg1,int arg2, String arg3);
    }
    /**
     * Returns the result of SciMedia.switchSpkTo, where 0 counts as success in the logs. Example:
     * current position 2 and call type 1 gives the video default. Types 0 or 3 give the audio
     * default, and any other type keeps 2. With current position 0, a single call in status 9
     * gives 2, while the same call with a second call present keeps 0.
     */
    public static int resetSpk(long callId)
    {
        // The fallback result whenever no branch below assigns another position.
        int spkPos = 2;

        // position 2: choose the default position from the call type
        if (2 == SciMedia.getSpkPos())
        {
            int callType = SciCall.getCallType(callId);
            if (1 == callType)
            {
                spkPos = SciCall.getVideoCallDftSpkPos();
            }
            else if (0 == callType || 3 == callType)
            {
                spkPos = SciCall.getAudioCallDftSpkPos();
            }
        }
        // a single call in status 9 falls back to position 2, otherwise the current position is kept
        else if (9 != SciCall.getCallStatus(callId)
                || 1 != SciCall.getCallCount())
        {
            spkPos = SciMedia.getSpkPos();
        }

        // The switch is attempted even when the chosen position equals the current one.
        int ret = SciMedia.switchSpkTo(spkPos);

        if (0 != ret)
        {
            SciLog.d("SCI_CALL", "resetSpk to %d failed.", spkPos);
        }
        else
        {
            SciLog.d("SCI_CALL", "resetSpk to %d ok.", spkPos);
        }

        return ret;
    }

    public static int callCbIncoming(long callId, boolean isVideo, boolean isEmergency,
            boolean isConf, String codec, String caller, String callee)
    {
        // Pattern shared by every dispatcher: no listener means 1, otherwise the listener's own
        // result is returned.
        return (null == mCallback) ?
         1 : mCallback.sciCallCbIncoming(callId, isVideo, isEmergency, isConf, codec, caller, callee);
    }

    public static int callCbAlerting(long callId, long arg1, boolean arg2, boolean arg3)
    {
        return (null == mCallback) ?
                1 : mCallback.sciCallCbAlerting(callId, arg1, arg2, arg3);
    }

    public static int callCbTalking(long callId, long arg1, boolean arg2, boolean arg3)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbTalking(callId, arg1, arg2, arg3);
    }

    public static int callCbTermed(long callId, long arg1, long arg2, long hold, long arg4)
    {
        return (null == mCallback) ?
                1 : mCallback.sciCallCbTermed(callId, arg1, arg2, hold, arg4);
    }

    public static int callCbHoldResult(long callId, long arg1, long arg2)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbHoldResult(callId, arg1, arg2);
    }

    public static int callCbUnHoldResult(long callId, long arg1, long arg2)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbUnHoldResult(callId, arg1, arg2);
    }

    public static int callCbHeld(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbHeld(callId, arg1);
    }

    public static int callCbUnHeld(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbUnHeld(callId, arg1);
    }

    public static int callCbConfEnter(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbConfEnter(callId, arg1);
    }

    public static int callCbNetQty(long callId, long arg1, long arg2)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbNetQty(callId, arg1, arg2);
    }

    public static int callCbVideoArrived(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbVideoArrived(callId, arg1);
    }

    public static int callCbFirstFrameArrived(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbFirstFrameArrived(callId, arg1);
    }

    public static int callCbVideoAddReq(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbVideoAddReq(callId, arg1);
    }

    /**
     * Both assistant-video dispatchers put the call id into the listener's first long argument,
     * which the interface names arg1 rather than callId.
     */
    public static int callCbAssistantVideoAddReq(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbAssistantVideoAddReq(callId, arg1);
    }

    public static int callCbAssistantVideoRmvReq(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbAssistantVideoRmvReq(callId, arg1);
    }

    public static int callCbVideoAdded(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbVideoAdded(callId, arg1);
    }

    public static int callCbVideoAddFailed(long callId, long arg1)
    {
        // A failed video add is reported through sciCallCbVideoRejected; the interface has no
        // separate failed event.
        return (null == mCallback) ? 1 : mCallback.sciCallCbVideoRejected(callId, arg1);
    }

    public static int callCbVideoRemoved(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbVideoRemoved(callId, arg1);
    }

    public static int callCbForwarded(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbForwarded(callId, arg1);
    }

    public static int callCbVideoStarted(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbVideoStarted(callId, arg1);
    }

    public static int callCbCameraSwitched(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbCameraSwitched(callId, arg1);
    }

    public static int callCbCameraStarted(long callId, long arg1)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbCameraStarted(callId, arg1);
    }

    public static int callCbMediaErr(int errType, int result)
    {
        return (null == mCallback) ? 1 : mCallback.sciCallCbMediaErr(errType, result);
    }

    public static int callCbTransferResult(long callId, long arg1, long arg2)
    {
        return (null == mCallback) ?
                1 : mCallback.sciCallCbTransferResult(callId, arg1, arg2);
    }

    public static int callCbTransferTermed(long callId, long arg1, long arg2)
    {
        return (null == mCallback) ?
                1 : mCallback.sciCallCbTransferTermed(callId, arg1, arg2);
    }

    /**
     * Unlike the other dispatchers, this one also returns 1 when the body cannot be decoded, so
     * the caller cannot tell that case from having no listener.
     */
    public static int callCbSipInfo(long callId, int mimeType, int infoLen, byte[] pcInfoBody)
    {
        int ret = 1;

        if (null != mCallback)
        {
            String pcInfoStr;

            try
            {
                // Decoding runs only when a listener exists; a null body makes this constructor
                // throw, which the catch turns into the result 1 without calling the listener.
                pcInfoStr = new String(pcInfoBody, "utf-8");
            }
            catch(Exception e)
            {
                SciLog.d("SCI_CALL", "callCbSipInfo: get pcInfoBody failed.");
                return ret;
            }

            ret = mCallback.sciCallCbSipInfo(callId, mimeType, infoLen, pcInfoStr);
        }
        return ret;
    }

    public static void setCallback(SciCallCb.Callback callback)
    {
        // Registering null disables every dispatcher, which then return 1.
        mCallback = callback;
    }
}
