/*
 * Keeps process-wide static state that records app start and end, page visits and screen
 * orientation, queues them as report items in memory, flushes them to a local database and uploads
 * them as JSON. Activities call onAppStart once, then onResume and onPause in pairs, then onAppEnd
 * at exit; onResume calls onAppStart again if initialization never finished. Slow work is posted
 * as ServiceTask jobs to one background handler thread, while addAction, flushToDB and the upload
 * helpers run on the caller's thread. All static methods share the in-memory item list, the
 * ActivityTracker and the initialized, appEnded and paused flags.
 */
package cn.welravia.android.usragent;

import android.app.TabActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;
import cn.welravia.android.usragent.data.ActionUtils;
import cn.welravia.android.usragent.data.ReportDatabase;
import cn.welravia.android.usragent.data.ReportItem;

//单件逻辑类,管理Activity及行为记录
public class ActionAgent {
    /**
     * 轨迹记录和上报类
     */
    public static MotionTracker store;

    /**
     * Set only at the end of onAppStart, so an early return or an exception leaves it false and
     * the next onResume repeats initialization.
     */
    private static boolean initialized = false; // 是否已经初始化

    /**
     * 记录对页面的访问
     */
    private static ActivityTracker activityTracker;
    /**
     * Items waiting for flushToDB: addAction appends and flushToDB saves and clears. It is a plain
     * ArrayList with no locking, used by whichever thread calls those methods.
     */
    private static List<ReportItem> usrActionItems;

    private static int byteToSendDataFile = 0;

    /**
     * Bound to the looper of the thread started in the constructor, so every ServiceTask posted
     * here runs one at a time in posting order.
     */
    private static Handler workHandler;

    /**
     * Once true, onAppEnd and onPause return at once; nothing in this class sets it back to false.
     */
    private static boolean appEnded = false; // onAppEnd是否已经执行过

    /**
     * Starts true so that onAppEnd skips its forced onPause when no onResume has run.
     */
    private static boolean paused = true; // 当前是否处于onPause()状态

    static {
        // Runs the private constructor once at class load to fill the static fields; the instance
        // itself is discarded.
        new ActionAgent();
    }

    /**
     * Given to AddressStore.requestOnlineReport; a message with what == 0 runs the online-report
     * task. The no-argument Handler constructor binds it to the looper of the thread that calls
     * sendOnlineReport.
     */
    static final class OnlineReportHandler extends Handler {

        private Context context;

        public OnlineReportHandler(Context ctx) {
            context = ctx;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Logger2.debug("UsrActionAgent", "usragent SendOnLineReport!");
                // run() is called directly instead of being posted, so the task executes on this
                // handler's own thread.
                new ServiceTask(context, "TYPE_ONLINE_REPORT").run();
            }
        }
    }

    private ActionAgent() {
        usrActionItems = new ArrayList<ReportItem>();
        activityTracker = new ActivityTracker();
        // 为了减少与主线程的代码干涉,新建一个worker线程
        HandlerThread thread = new HandlerThread("UsrActionAgent");
        // The thread is started first so that getLooper has a running looper to hand to the
        // handler.
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    /**
     * 第一次进入Activity执行该方法，发送启动记录，上送异常日志
     */
    public static void onAppStart(Context ctx) {

        // 判断应用是否启用
        if (!Logger2.enabled)
            return;

        // 已经执行过了该方法
        if (initialized) {
            return;
        }

        store = new MotionTracker(ctx);

        // Type 0 is the start event; it goes straight to the worker thread, not through addAction
        // and the in-memory list.
        ReportItem startReport = new ReportItem();
        startReport.setType(0);
        startReport.setContext(ctx);
        workHandler.post(new ServiceTask(ctx, startReport));

        // A non-null result is indexed at 0 and 1: index 1 is sent as the first parameter, index 0
        // as the second, then Logger2.extraInfo.
        String[] errMsg = CrashLogReader.readLastException(ctx);
        Logger2.debug("UsrActionAgent", "lastExceptionMsg" + errMsg);
        if (errMsg != null) {
            // 创建发送异常日志的请求
            ReportItem errAction = new ReportItem();
            // Type 8 is the value addAction treats as send-immediately, though this item is posted
            // to the worker instead.
            errAction.setType(8);
            errAction.setContext(ctx); // 自动填入activity
            errAction.addParam(errMsg[1]);
            errAction.addParam(errMsg[0]);
            errAction.addParam(Logger2.extraInfo);
            workHandler.post(new ServiceTask(ctx, errAction));
        }

        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        Date date = new Date();
        date = new Date();
        // Stores the current time as month-day and time to milliseconds with no year, e.g. 03-07
        // 14:05:09.123.
        AddressStore.saveLastExceptionTime(ctx, format.format(date));

        MotionReporter.start(ctx.getApplicationContext());

        // Set last, so this flag means every step above completed.
        initialized = true;
    }

    /**
     * 应用退出时执行，将Action写入DB
     */
    public static void onAppEnd(Context ctx) {
        if (!Logger2.enabled)
            return;
        // A second call does nothing; appEnded is set only after every step below has run.
        if (appEnded) {
            return;
        }

        // 若onPause()尚未被调用,则主动执行一次
        if (!paused)
            onPause(ctx);

        Logger2.info("UsrActionAgent", "onAppEnd " + ctx.getClass().getSimpleName());

        // 生成浏览历史记录
        saveActivityHistory(ctx);

        // Queued after the history items from saveActivityHistory, so the type 1 end item follows
        // them in the list that flushToDB saves.
        ReportItem endAction = new ReportItem();
        endAction.setType(1);
        endAction.setContext(ctx);
        addAction(ctx, endAction);

        MotionReporter.stop(ctx.getApplicationContext());

        // 将内存数据写入DB
        flushToDB(ctx);
        // 将自定义事件写入DB
        CustomActionAgent.saveEventsToDb(ctx);
        // Set after the flush; onPause checks this flag too, so later lifecycle callbacks add
        // nothing more.
        appEnded = true;

        Logger2.info("UsrActionAgent", "onAppEnd over. ");
    }

    /**
     * 向服务发送在线报表信息
     */
    public static void sendOnlineReport(Context ctx) {
        if (!Logger2.enabled)
            return;

        Logger2.debug("UsrActionAgent", "usragent toSendOnLineReport start here");
        // The request is made only when OnlineReporter says no report went out today; the reply
        // reaches OnlineReportHandler as message 0.
        if (!OnlineReporter.isReportedToday(ctx)) {
            AddressStore.requestOnlineReport(ctx, new OnlineReportHandler(ctx));
        }
    }

    /**
     * 收集Activity的onResume消息
     */
    public static void onResume(Context ctx) {
        if (!Logger2.enabled)
            return;

        // Cleared before the TabActivity check, so even a tab host counts as resumed when onAppEnd
        // decides whether to call onPause.
        paused = false;

        Logger2.info("UsrActionAgent", "onResume " + ctx.getClass().getSimpleName());

        // Tab hosts are not tracked: a warning is logged and the call ends before initialization,
        // tracking and orientation counting.
        if (ctx instanceof TabActivity) {
            Logger2.warn("UsrActionAgent", "onPause/onResume should not used in tabactivity!!!");
            return;
        }

        if (!initialized) {
            // 保险起见,再次调用初始化
            onAppStart(ctx);
        }

        // Records the name and start time that the matching onPause turns into a visit record.
        activityTracker.onActivityStart(ctx);
        updateOrientation(ctx);
        sendOnlineReport(ctx);

    }

    /**
     * 屏幕方向检测
     * 
     * @param ctx
     *            上下文
     */
    public static void updateOrientation(Context ctx) {
        // Counts are stored as strings, so each call parses, adds one and writes back, e.g. "4"
        // becomes "5". Orientations other than landscape and portrait change neither count;
        // buildUploadJson sends both and resets them to "0".
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            AddressStore.setLandscapeCount(ctx, Integer.toString(Integer.parseInt(AddressStore.getLandscapeCount(ctx)) + 1));
        } else if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            AddressStore.setPortraitCount(ctx, Integer.toString(Integer.parseInt(AddressStore.getPortraitCount(ctx)) + 1));
        }
    }

    /**
     * 收集Activity的onPause消息
     */
    public static void onPause(Context ctx) {
        // Ignored after onAppEnd, so pauses during shutdown add no visits.
        if (!Logger2.enabled || appEnded)
            return;

        paused = true;

        Logger2.info("UsrActionAgent", "onPause " + ctx.getClass().getSimpleName());

        if (ctx instanceof TabActivity) {
            Logger2.warn("UsrActionAgent", "onPause/onResume should not used in tabactivity!!!");
            return;
        }

        // Closes the current visit; the tracker drops a pause whose activity differs from the last
        // resumed one.
        activityTracker.onActivityPause(ctx);

        // 会话超时(距上次上报超过30秒)
        if (activityTracker.isSessionTimeout()) {

            Logger2.info("UsrActionAgent", "监测Session超时,所有内存数据写入数据库");
            // 则将内存数据写入数据库,避免数据丢失
            workHandler.post(new ServiceTask(ctx, "TYPE_SAVE_DB"));

            // 若当前已经处于wifi环境,则同时刷新Session过程积攒的数据
            ConnectivityManager mng = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // 只有WIFI连接时才上传
            NetworkInfo net = mng.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The upload task is posted only when the Wi-Fi network state is CONNECTED; otherwise
            // only the save task is queued.
            boolean isOnline = (net != null)
                    && (net.getState() == NetworkInfo.State.CONNECTED);

            if (isOnline) {
                workHandler.post(new ServiceTask(ctx, "TYPE_UPLOAD_DATA"));
            }
        }
    }

    /**
     * 增加指定动作的用时信息
     */
    static void addTimedAction(Context ctx, int actionId, long startTime, long endTime) {
        // Type 10 carries three numeric parameters in order: action id, start time, end time. It
        // goes to the worker thread, not into the in-memory list.
        ReportItem action = new ReportItem();
        action.setType(10);
        action.setContext(ctx);
        action.addParam((long) actionId);
        action.addParam(startTime);
        action.addParam(endTime);
        workHandler.post(new ServiceTask(ctx, action));
    }

    /**
     * 
     * @param debug
     *            true:调试状态 false:非调试状态
     */
    public static void setDebugMode(boolean debug) {
        Logger2.debugMode = debug;
    }

    /**
     * 创建页面浏览历史数据文件
     */
    private static void saveActivityHistory(Context ctx) {
        // Null when no visits were recorded, so no type 2 items are made. getStartTime is read
        // after buildHistoryReports has reset it, so every item is stamped with the time of that
        // reset.
        Vector<String> histories = activityTracker.buildHistoryReports();
        if (histories != null) {
            for (String pageList : histories) {
                ReportItem item2 = new ReportItem();
                item2.setType(2);
                item2.setContext(ctx);
                item2.time = activityTracker.getStartTime(); // 整个浏览过程之前的一次上报时间
                item2.addParam(pageList);
                addAction(ctx, item2);
            }
        }

        Logger2.debug(" saveActivityHistory ok");
    }

    /**
     * 写入到DB文件
     */
    static void flushToDB(Context ctx) {
        Logger2.debug("UsrActionAgent", "saveToDB:-- ");
        // The list is cleared right after save returns, so later additions start from empty.
        new ReportDatabase(ctx).save(usrActionItems);
        usrActionItems.clear();
    }

    /**
     * 增加Action项目,异常项目立即发送
     */
    static void addAction(Context ctx, ReportItem item) {
        // 是异常项目,立即发送
        if (item.type.equals(String.valueOf(8))) {
            // Pending items are flushed first so the exception item is uploaded on its own. On
            // success it is never queued; on failure it falls through and is queued like any other
            // item.
            flushToDB(ctx);
            List<ReportItem> exItems = new ArrayList<ReportItem>();
            exItems.add(item);
            String uploadJson = buildUploadJson(ctx, exItems);
            if (uploadData(ctx, uploadJson)) {
                Logger2.info("UsrActionAgent", "addUsrActionItem发送成功!");
                return;
            } else {
                Logger2.error("UsrActionAgent", "addUsrActionItem发送失败!");
            }
        }
        Logger2.debug("addUsrActionItem  usrAction=" + item.toString());
        usrActionItems.add(item);

        // The 51st queued item triggers a write to the database.
        if (usrActionItems.size() > 50L) {
            Logger2.info("UsrActionAgent", "项目数量超过预设,写入数据库");
            flushToDB(ctx);
        }
    }

    /**
     * 上传信息数据到服务器
     * 
     * @param ctx
     * @return true:上传成功 false:上传失败
     */
    static boolean uploadStoredData(Context ctx) {
        // Starts true so an empty database counts as a successful upload.
        boolean isSent = true;
        // 将数据写入数据库
        flushToDB(ctx);

        ReportDatabase db = new ReportDatabase(ctx);
        // Everything saved is loaded, including the items flushed just above, and sent as one
        // payload.
        List<ReportItem> items = db.loadAll();
        String uploadJson = buildUploadJson(ctx, items);

        if (uploadJson == null) {
            Logger2.info("UsrActionAgent", "数据库为空,无需发送");
        } else {
            // 往服务器发送数据
            isSent = uploadData(ctx, uploadJson);

            if (isSent) { // 发送成功
                Logger2.info("UsrActionAgent", "clearDB");
                // Rows are cleared only after a successful send, so a failed send keeps them for a
                // later try.
                db.clear();
            }
        }

        return isSent;
    }

    /**
     * @param ctx
     * @param uploaddata
     * @return true:发送成功 false:发送失败
     */
    private static boolean uploadData(Context ctx, String uploaddata) {
        boolean isSuccess = false;

        AddressStore.getImei(ctx);
        // 往服务器发送数据
        AddressStore addr = new AddressStore(ctx);
        isSuccess = addr.upload(uploaddata);

        Logger2.info("UsrActionAgent", "系统事件，uploaddata:" + uploaddata);
        Logger2.info("UsrActionAgent", "系统事件，result:" + isSuccess);

        byteToSendDataFile += uploaddata.length() + 30;
        return isSuccess;
    }

    /**
     * Builds {projectid, termid, events}, where each event has type, time, appver and params, and
     * params is a list of {id, value} objects numbered from "0". Returns null for an empty list or
     * on a JSONException.
     */
    private static String buildUploadJson(Context ctx, List<ReportItem> items) {
        if (items.size() == 0) {
            return null;
        }

        ActionUtils.TermInfo termInfo = ActionUtils.getTermInfo(ctx);

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("projectid", AddressStore.getProjectId(ctx));
            jobj.put("termid", termInfo.termId);

            JSONArray array0 = new JSONArray();
            for (ReportItem item : items) {
                JSONObject jobj1 = new JSONObject();
                jobj1.put("type", "" + item.type);
                jobj1.put("time", ActionUtils.formatTime(item.time));
                jobj1.put("appver", item.appVersion);

                JSONArray array1 = new JSONArray();
                int index = 0;
                for (String p : item.params) {
                    JSONObject jobj2 = new JSONObject();
                    jobj2.put("id", "" + index);
                    jobj2.put("value", p);
                    array1.put(jobj2);
                    index++;
                }
                jobj1.put("params", array1);
                array0.put(jobj1);
            }

            {
                // 朝向记录 9
                JSONObject jobj1 = new JSONObject();
                jobj1.put("type", "" + 9);
                jobj1.put("time", ActionUtils.formatTime(System.currentTimeMillis()));
                jobj1.put("appver", ActivityTracker.getAppVersion(ctx));
                JSONArray array1 = new JSONArray();
                {
                    int index = 0;
                    JSONObject jobj2 = new JSONObject();
                    jobj2.put("id", "" + index++);
                    jobj2.put("value", AddressStore.getLandscapeCount(ctx));
                    array1.put(jobj2);

                    jobj2 = new JSONObject();
                    jobj2.put("id", "" + index++);
                    jobj2.put("value", AddressStore.getPortraitCount(ctx));
                    array1.put(jobj2);

                }

                jobj1.put("params", array1);
                array0.put(jobj1);
            }
            // Counts are reset as soon as the JSON is built, whether or not the upload that
            // follows succeeds.
            AddressStore.setLandscapeCount(ctx, "0");
            AddressStore.setPortraitCount(ctx, "0");

            jobj.put("events", array0);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jobj.toString();
    }
}
