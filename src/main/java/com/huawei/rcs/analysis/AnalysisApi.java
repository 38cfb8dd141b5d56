/*
 * Forwards analytics events to a reporting backend chosen by a static configuration type, and only
 * the domestic type sends anything, so under any other type every call is a no-op. init stores the
 * Context and resets the type. startAnalysis then sets the type, marks the API as started for any
 * type other than none, and registers a callback through which the SciUplogCb layer reports
 * events. That callback maps its up-to-four string arguments onto one of the sendAnalysisEvent
 * overloads. All state is static and shared by every caller.
 */
package com.huawei.rcs.analysis;

import android.content.Context;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciUplogCb;
import com.umeng.a.a_2;

import java.util.HashMap;

public class AnalysisApi {
    public static final String ANALYSISAUDIOCALL = "AudioCall";
    public static final String ANALYSISCALLDELAY = "CallQos_Delay";
    public static final String ANALYSISCALLLOSTRATIO = "CallQos_LostRatio";
    public static final String ANALYSISCALLQOS = "QosInfo";
    public static final String ANALYSISCALLRECVBITRATE = "VideoCallQos_RecvBirate";
    public static final String ANALYSISCALLSENDBITRATE = "VideoCallQos_SendBirate";
    public static final String ANALYSISGROUPIMSUCCESSRATE = "Group_SendSuccessRate";
    public static final String ANALYSISRINGTIME = "Ring_Time";
    public static final String ANALYSISSINGLEIMFILESPEED = "Send_KBTIME";
    public static final String ANALYSISSINGLEIMSUCCESSRATE = "Single_SendSuccessRate";
    public static final String ANALYSISSINGLEIMTIME = "Send_TIME";
    public static final String ANALYSISSUCCESSRATE = "SuccessRate";
    public static final String ANALYSISVIDEOCALL = "VideoCall";
    public static final String ANALYSISVIDEOCALLRECVFRAME = "VideoCallQos_RecvFrame";
    public static final String ANALYSISVIDEOCALLRESOLUTION = "VideoCallQos_Resolution";
    public static final String ANALYSISVIDEOCALLSENDFRAME = "VideoCallQos_SendFrame";
    public static final String TAG = "AnalysisApi";
    public static final String UIAUDIOCALLEVENT = "UI_ACa";
    public static final String UIIMFILEEVENT = "UI_IFi";
    public static final String UIIMLOCATIONEVENT = "UI_ILo";
    public static final String UIIMPICTUREEVENT = "UI_IPi";
    public static final String UIIMPTTEVENT = "UI_IPT";
    public static final String UIIMTEXTEVENT = "UI_ITe";
    public static final String UIIMVCARDEVENT = "UI_IVC";
    public static final String UIIMVIDEOEVENT = "UI_IVi";
    public static final String UILOGINEVENT = "UI_L";
    public static final String UIVIDEOCALLEVENT = "UI_VCa";
    /**
     * Every resume, pause and send method reads this on each call, so a change takes effect on the
     * next event.
     */
    private static Analysis_Supported_Type analysisType = Analysis_Supported_Type.ANALYSIS_CONFIG_NONE;
    /**
     * Only startAnalysis sets this, and only for a type other than none. Nothing in this class
     * sets it back to false, so chooseAnalysisConf keeps working after releaseApi.
     */
    private static boolean hasStarted = false;
    private static SciUplogCb.AnalysisLogCallback mAnalysisLogCallback = new SciUplogCb.AnalysisLogCallback() {
        @Override
        public void sciUplogCbPrintStatic(String key, String value, String key1,
                String value1) {
            // A null key drops the report. With value null, only the key is sent. With key1 null,
            // key and value are sent. Otherwise a map is built: ("A","x","k",null) sends A with
            // {k=x}, and ("A","x","k","y") sends A with {k=x, ThirdParam=y}.
            if (key != null) {
                if (value == null) {
                    // Uses the Context stored by init, which releaseApi clears to null.
                    AnalysisApi.sendAnalysisEvent(AnalysisApi.ctx, key);
                } else if (key1 == null) {
                    AnalysisApi.sendAnalysisEvent(AnalysisApi.ctx, key, value);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(key1, value);
                    if (value1 == null) {
                        AnalysisApi.sendAnalysisEvent(AnalysisApi.ctx, key, map);
                    } else {
                        map.put("ThirdParam", value1);
                        AnalysisApi.sendAnalysisEvent(AnalysisApi.ctx, key, map);
                    }
                }
            }
        }
    };
    static Context ctx;

    public enum Analysis_Supported_Type {
        ANALYSIS_CONFIG_NONE,
        ANALYSIS_CONFIG_DOMESTIC_TYPE,
        ANALYSIS_CONFIG_AMERICAN_TYPE
    }

    /**
     * Resets the type to none, so nothing is sent until startAnalysis runs again.
     */
    public static void init(Context context) {
        analysisType = Analysis_Supported_Type.ANALYSIS_CONFIG_NONE;
        ctx = context;
    }

    /**
     * The reset to none only takes effect if a start with a non-none type happened earlier,
     * because chooseAnalysisConf ignores calls before that.
     */
    public static void releaseApi() {
        chooseAnalysisConf(Analysis_Supported_Type.ANALYSIS_CONFIG_NONE);
        ctx = null;
    }

    /**
     * Calls made before a non-none start are silently ignored and leave the type as it is.
     */
    public static void chooseAnalysisConf(Analysis_Supported_Type type) {
        if (hasStarted) {
            analysisType = type;
            LogApi.d("AnalysisApi", "chooseAnalysisConf type :" + type);
        }
    }

    /**
     * startInterval is only logged and has no other effect.
     */
    public static void startAnalysis(Analysis_Supported_Type type, long startInterval) {
        analysisType = type;
        if (type != Analysis_Supported_Type.ANALYSIS_CONFIG_NONE) {
            hasStarted = true;
        }
        LogApi.d("AnalysisApi", "startAnalysis type :" + type + " startInterval :" + startInterval);
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                a_2.a(true);
                a_2.c(ctx);
                break;
            default:
                break;
        }
        // The callback is registered for every type, including none. In that case the events it
        // forwards are dropped by the send methods.
        SciUplogCb.setAnalysisCallback(mAnalysisLogCallback);
    }

    public static void onAnalysisResume(Context context) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                a_2.b(context);
                return;
            default:
                return;
        }
    }

    public static void onAnalysisPause(Context context) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                a_2.a(context);
                return;
            default:
                return;
        }
    }

    public static void sendAnalysisEvent(Context context, String eventKey) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                a_2.a(context, eventKey);
                return;
            default:
                return;
        }
    }

    public static void sendAnalysisEvent(Context context, String eventKey, HashMap<String, String> map) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                a_2.a(context, eventKey, map);
                return;
            default:
                return;
        }
    }

    public static void sendAnalysisEvent(Context context, String eventKey, String value) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                a_2.a(context, eventKey, value);
                return;
            default:
                return;
        }
    }

    /**
     * Under the domestic type this writes the number into the caller's own map under "__ct__",
     * replacing any existing entry, so the map must be non-null and mutable. Under any other type
     * the map is left untouched.
     */
    public static void sendAnalysisEventbyNumber(Context context, String eventKey, HashMap<String, String> map,
            long value) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                map.put("__ct__", String.valueOf(value));
                a_2.a(context, eventKey, map);
                return;
            default:
                return;
        }
    }

    /**
     * The duration is passed on unchanged; this class does not check its unit or range.
     */
    public static void sendAnalysisEventDuration(Context context, String eventKey, long duration) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                a_2.a(context, eventKey, duration);
                return;
            default:
                return;
        }
    }

    public static void sendAnalysisEventDuration(Context context, String eventKey, String value, long duration) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                a_2.a(context, eventKey, value, duration);
                return;
            default:
                return;
        }
    }

    public static void sendAnalysisEventDuration(Context context, String eventKey, HashMap<String, String> map,
            long duration) {
        switch (analysisType) {
            case ANALYSIS_CONFIG_DOMESTIC_TYPE:
                a_2.a(context, eventKey, map, duration);
                return;
            default:
                return;
        }
    }
}
