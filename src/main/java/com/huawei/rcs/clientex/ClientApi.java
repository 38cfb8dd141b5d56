/*
 * Sets the context, then starts SciSys with a log configuration taken from UpLogApi and logs the
 * init result code. init has no guard flag, so each call runs SciSys.init again; isVersionChanged
 * returns false without querying SciSys.
 */
package com.huawei.rcs.clientex;

import android.content.Context;
import android.util.Log;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLogCfg;
import com.huawei.sci.SciSys;

public class ClientApi {
    public final static String SDK_VERSION = "1.3.130219.xxxx";
    /**
     * Stored by init but not read in this class.
     */
    private static Context mContext;

    public static void init(Context context, final String applicationName) {
        mContext = context;
        
        SciLogCfg logCfg = new SciLogCfg();
        logCfg.fileCount = UpLogApi.getLogFileInfo().fileCount;
        logCfg.fileSize = UpLogApi.getLogFileInfo().fileSize;
        logCfg.fileName = UpLogApi.getLogFileInfo().fileName;

        int res = SciSys.init(context, applicationName, logCfg);

        String tag = "ClientApi.init";
        Log.d(tag, "the result of sci_sys.init is " + res);
    }

    public static boolean isVersionChanged() {
           boolean flag = false;
           return flag;
    }
}
