/*
 * Holds the settings and the shared state of an app version check. checkUpdate stores the download
 * mode, may skip a second check on the same day, and then sends projectid and appver through
 * AddressStore.requestUpdate with an UpdateResponseHandler as callback. That handler fills in the
 * dialog fields of this instance. PositiveClickListener and NegativeClickListener then read
 * downloadRequired, forceUpdate, downloadMode, exitListener and context back from the same
 * instance. This is why those fields are package-private.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.widget.Toast;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

/**
 * Helper for checking for a new app version to update to
 */
public class UpdateHelper {
    /**
     * These are plain static ints, not final, and they are compared with == against downloadMode.
     */
    static public class DownloadMode {
        public static int MODE_DIRECT = 1;
        public static int MODE_BROWSER = 2;
    }
    ;
    /**
     * Adds nothing and only inherits the DownloadMode constants.
     */
    static public class UpdateMode extends DownloadMode {
    }
    // 升级下载方式
    int downloadMode = DownloadMode.MODE_DIRECT;


    /**
     * The daily skip applies only after setCheckState(STATE_CHECKED_TODAY), because the default is
     * STATE_UNCHECKED.
     */
    static public class CheckState {
        public static int STATE_UNCHECKED = 1;
        public static int STATE_CHECKED_TODAY = 2;
    }

    // 检测新版本状态
    private int checkState = CheckState.STATE_UNCHECKED;

    public static interface UpdateCallback {
        void onExit();
    }

    Context context;
    String dialogTitle; // 对话框标题，默认为app名称。
    String updateMessage; // 对话框提示信息
    String positiveText; // 对话框确定按钮的文字信息
    String negativeText; // 对话框取消按钮的文字信息
    /**
     * Null until UpdateResponseHandler sets it; both click listeners unbox it.
     */
    Boolean downloadRequired; // if the apk must be downloaded

    boolean showToast = false;
    /**
     * While false, UpdateResponseHandler refills the dialog texts and downloadRequired on each
     * reply.
     */
    Boolean dialogShown = false;
    boolean forceUpdate = false;
    UpdateCallback exitListener = null;

    /**
     * The callback keeps a reference to this helper and writes its results back into these fields.
     */
    private AddressStore.ReportCallback responseHandler = new UpdateResponseHandler(this);
    public UpdateHelper(Context context) {
        this.context = context;

    }


    /*
    * @param MODE_DIRECT-默认方式，程序下载升级点，下载后直接安装，MODE_BROWSER-浏览器下载升级包
    */
    public void checkUpdate(int downloadMode) {
        this.downloadMode = downloadMode;

        if (showToast)
            Toast.makeText(context, "检测新版本,请稍候...", Toast.LENGTH_LONG).show();

        if (checkState == CheckState.STATE_CHECKED_TODAY) {
            String previousCheckDate = AddressStore.getLastCheckDate(context);

            // Four-digit year, two-digit month and two-digit day with no separators, the same
            // format that UpdateResponseHandler stores, so the two strings can be compared
            // directly.
            String todayStr = String.format("%1$tY%1$tm%1$td", Calendar.getInstance());
            if (previousCheckDate.equals(todayStr)) {
                Logger2.debug("We have confirm app version yet today,so skip this time!");
                return;
            }
        }

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("projectid", AddressStore.getProjectId(context));
            jsonObj.put("appver", ActivityTracker.getAppVersion(context));

            // 每天每个程序执行一次check app version
            AddressStore api = new AddressStore(context);
            // The server reply goes to responseHandler.onResult and is not returned here; false
            // only logs, plus a toast when showToast is set.
            boolean updateSuccess = api.requestUpdate(jsonObj.toString(), responseHandler);
            if (!updateSuccess) {
                Logger2.error("UpdateHelper", "checkUpdate NG!");
                if (showToast)
                    Toast.makeText(context, "更新中止：更新出错！", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A JSON build error is only printed, with no toast even when showToast is set.
            e.printStackTrace();
        }
    }

    /**
     * 是否提示升级结果。
     * showToast=true,该函数的调用一般作为按钮事件在UI线程上调用，不能作为异步方式调用。
     *
     * @param showToast
     */
    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * 当前app同一天不重复检测，如果已经检测过，CheckState=CheckState.STATE_CHECKED_TODAY,直接返回；
     * 该函数用于覆盖缺省检测机制。
     *
     * @param checkState
     */
    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }
}
