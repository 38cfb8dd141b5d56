/*
 * Holds a conference ID and password set by setConferenceInfo, then lets the next audio or video
 * call use them once to quick-join a conference through _CallApi. Both values are cleared after
 * that join attempt, so setConferenceInfo must be called again before each later join.
 */
package com.huawei.rcs.call;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

public class MeetingApi extends CallApi
{

    public static CallSession quickJoinAudioConf(String to, String conferenceId, String conferencePdw)
    {
        return _CallApi.quickJoinAudioConf(to, conferenceId, conferencePdw);
    }

    public static CallSession quickJoinVideoConf(String to, String conferenceId, String conferencePdw)
    {
        return _CallApi.quickJoinVideoConf(to, conferenceId, conferencePdw);
    }

    /**
     * Static state shared by both initiate methods; the pair stays null until setConferenceInfo
     * runs.
     */
    private static String conferencId = null;
    private static String conferencePwd = null;

    public static void setConferenceInfo(String conferenceId, String conferencePdw)
    {
        conferencId = conferenceId;
        conferencePwd = conferencePdw;
    }

    public static CallSession initiateAudioCall(String to)
    {
        CallSession callSession = null;
        // If either value is null or empty, nothing is joined, the stored values are kept and null
        // is returned.
        if ((TextUtils.isEmpty(conferencId) == false) && (TextUtils.isEmpty(conferencePwd) == false))
        {
            callSession = quickJoinAudioConf(to, conferencId, conferencePwd);
            conferencId = null;
            conferencePwd = null;
        }
        else
        LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
        return callSession;
    }

    public static CallSession initiateVideoCall(String to)
    {
        CallSession callSession = null;
        // The same one-shot rule as the audio path applies, but the join is by video.
        if ((TextUtils.isEmpty(conferencId) == false) && (TextUtils.isEmpty(conferencePwd) == false))
        {
            callSession = quickJoinVideoConf(to, conferencId, conferencePwd);
            conferencId = null;
            conferencePwd = null;
        }
        else
        LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");
        return callSession;
    }

}
