/*
 * A process-wide singleton that holds a context, set by createInstance and read by getInstance. It
 * maps one SDK call record onto one row of the platform call log and inserts it through the
 * content resolver.
 */
package com.huawei.rcs.call;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

/**
 * Writes the SDK's calls into the system call log. The type of a record comes from the call's
 * details type: 1, 4, 7 answered incoming; 2, 5, 8 outgoing; 3, 6 missed.
 */
public class CallLogs {
    private static CallLogs instance;
    private final Context context;

    private CallLogs(Context context) {
        this.context = context;
    }

    static void createInstance(Context context) {
        instance = new CallLogs(context);
    }

    /**
     * Null until createInstance has run; each createInstance call replaces the previous instance.
     */
    static CallLogs getInstance() {
        return instance;
    }

    void insertCallLogRecord(String number, String name, int detailsType, int duration, long date) {
        int type;
        switch (detailsType) {
        case 1:
        case 4:
        case 7:
            type = CallLog.Calls.INCOMING_TYPE;
            break;
        case 3:
        case 6:
            type = CallLog.Calls.MISSED_TYPE;
            break;
        // Every other details type lands here, so 2, 5, 8 and any value not listed, such as 0, are
        // all recorded as outgoing.
        default:
            type = CallLog.Calls.OUTGOING_TYPE;
            break;
        }
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.DATE, date);
        // Only missed calls are marked as new. For example, details type 6 gives MISSED_TYPE with
        // NEW set to 1, while type 4 gives INCOMING_TYPE with NEW set to 0.
        values.put(CallLog.Calls.NEW, (type == CallLog.Calls.MISSED_TYPE) ? 1 : 0);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }
}
