/*
 * Sends the statistics SDK's requests to its server and keeps the SDK's local settings. post does
 * one blocking JSON POST. upload and postEvents call it on the calling thread and check the reply
 * code, while the report methods go through postAsync, which runs the POST on a new thread and
 * hands the reply back on the caller's looper. Configuration comes from manifest meta-data, and
 * small saved values live in the private "usragent" preferences file.
 */
package cn.welravia.android.usragent.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import cn.welravia.android.usragent.ActivityTracker;
import cn.welravia.android.usragent.DeviceUuid;
import cn.welravia.android.usragent.location.WifiLocationSetting;

/**
 * 统计服务器的请求(事件、在线报告、运行报告、升级检测、地址解析)及SDK的本地配置.
 */
public class AddressStore {
    /**
     * All the get/put helpers share this one preferences file, so the keys below must stay
     * distinct.
     */
    private static final String PREFS_NAME = "usragent";

    /** 异步请求的结果回调, 无响应时为null */
    public interface ReportCallback {
        /**
         * Runs on the looper of the thread that started the request.
         */
        void onResult(String result);
    }

    private Context context;

    public AddressStore(Context context) {
        this.context = context;
    }

    /** 上传系统事件 */
    public boolean upload(String data) {
        // Runs post on the calling thread, so this blocks for up to the connect and read timeouts.
        // The result is true only for a reply whose replycode is "00".
        return isReplyOk(post("/upload", data));
    }

    /** 上传自定义事件 */
    public boolean postEvents(String data) {
        return isReplyOk(post("/events", data));
    }

    /** 发送运行报告 */
    public boolean postMotionReport(String data, ReportCallback callback) {
        // Always returns true: the request only starts here, and its outcome reaches callback
        // later.
        return postAsync("/motion", data, callback);
    }

    /** 发送在线报告 */
    public boolean postOnlineReport(String data, ReportCallback callback) {
        return postAsync("/online", data, callback);
    }

    /** 检测新版本 */
    public boolean requestUpdate(String data, ReportCallback callback) {
        return postAsync("/update", data, callback);
    }

    /** 更新地址信息后通知handler发送在线报告(消息0) */
    public static void requestOnlineReport(Context context, Handler handler) {
        // The location update runs on a new thread, and handler gets what 0 even when the update
        // failed.
        new Thread(new LocationTask(context, handler)).start();
    }

    /** 准备上送数据所需的设备标识 */
    public static void prepare(Context context) {
        // The new DeviceUuid is discarded, so only its construction matters here.
        new DeviceUuid(context);
    }

    /**
     * POST请求, 返回服务器应答, 失败时为null
     */
    public static String post(String path, String data) {
        // A system property can replace the server base, and path is appended to it.
        String server = System.getProperty("usragent.server", "http://203.0.113.60:8080/usragent");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
            // The connect waits up to 10 s, and each read up to 16 s.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(16 * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.close();
            // Any non-2xx status counts as failure and returns null without reading the body, e.g.
            // 404 / 100 gives 4.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            is.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            Logger2.error("AddressStore", "post " + path + ":" + e.toString());
            // Every failure ends here as null, a null data included, since its getBytes throws
            // inside the try.
            return null;
        }
    }

    private static boolean isReplyOk(String reply) {
        try {
            // A null reply, unparsable JSON or a missing replycode all give false.
            return reply != null && "00".equals(new JSONObject(reply).getString("replycode"));
        } catch (Exception e) {
            return false;
        }
    }

    /** 在后台线程请求, 在调用者的线程上回调 */
    private static boolean postAsync(String path, String data, ReportCallback callback) {
        // A thread without a looper, such as a plain worker thread, gets its callback on the main
        // thread instead.
        Looper looper = Looper.myLooper();
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(new PostTask(path, data, callback, handler)).start();
        return true;
    }

    /**
     * Runs twice. The first run posts on the worker thread; it is then re-posted to handler and
     * runs again on the caller's looper to deliver the reply. posted tells the two runs apart.
     */
    private static final class PostTask implements Runnable {
        private String path;
        private String data;
        private ReportCallback callback;
        private Handler handler;
        private String reply;
        private boolean posted = false;

        PostTask(String path, String data, ReportCallback callback, Handler handler) {
            this.path = path;
            this.data = data;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Second run: reply holds what the first run stored.
            if (posted) {
                // 在调用者的线程上
                callback.onResult(reply);
                return;
            }
            reply = post(path, data);
            posted = true;
            // callback is called without a null check, so it must be non-null or the looper thread
            // throws.
            handler.post(this);
        }
    }

    private static final class LocationTask implements Runnable {
        private Context context;
        private Handler handler;

        LocationTask(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // Failures here are only logged, so the message below is always sent.
                new WifiLocationSetting(context).UpdateLocation();
            } catch (Exception e) {
                Logger2.error("AddressStore", "UpdateLocation:" + e.toString());
            }
            handler.sendEmptyMessage(0);
        }
    }

    // ---- 配置(manifest的meta-data) ----

    public static String getProjectId(Context context) {
        return getMetaData(context, "projectId");
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "channelId");
    }

    /**
     * Any meta-data value type comes back through toString, e.g. an integer 5 gives "5". The
     * result is null when the key or the meta-data bundle is missing.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(name) != null) {
                return metaData.get(name).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // ---- 设备信息 ----

    public static boolean canReadPhoneInfo(Context context) {
        // checkCallingOrSelfPermission also counts the caller's grant during an IPC call.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getImei(Context context) {
        // Without the permission an empty string is returned, not null.
        return canReadPhoneInfo(context) ? ActivityTracker.getDeviceId2(context) : "";
    }

    // ---- 本地保存的数据 ----

    private static String get(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    private static void put(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the file is saved.
        editor.commit();
    }

    public static String getStartTime(Context context) { return get(context, "starttime", ""); }

    public static void saveStartTime(Context context, String value) { put(context, "starttime", value); }

    public static String getStopTime(Context context) { return get(context, "stoptime", ""); }

    public static void saveStopTime(Context context, String value) { put(context, "stoptime", value); }

    public static String getNetworkType(Context context) { return get(context, "nettype", ""); }

    public static void saveNetworkType(Context context, String value) { put(context, "nettype", value); }

    public static String getLastReportDate(Context context) { return get(context, "reportdate", ""); }

    public static void saveReportDate(Context context, String value) { put(context, "reportdate", value); }

    public static String getLastCheckDate(Context context) { return get(context, "checkdate", ""); }

    public static void setLastCheckDate(Context context, String value) { put(context, "checkdate", value); }

    /** logcat时间格式"MM-dd HH:mm:ss.SSS", 此前的异常已上报 */
    public static String getLastExceptionTime(Context context) { return get(context, "exceptiontime", "00-00 00:00:00.000"); }

    public static void saveLastExceptionTime(Context context, String value) { put(context, "exceptiontime", value); }

    /**
     * Counts are kept as strings and default to "0" when never set.
     */
    public static String getLandscapeCount(Context context) { return get(context, "landscape", "0"); }

    public static void setLandscapeCount(Context context, String value) { put(context, "landscape", value); }

    public static String getPortraitCount(Context context) { return get(context, "portrait", "0"); }

    public static void setPortraitCount(Context context, String value) { put(context, "portrait", value); }

    /**
     * The address parts default to the same unknown marker that AddressSource uses for missing
     * fields.
     */
    public static String getCountry(Context context) { return get(context, "country", "未知"); }

    public static void saveCountry(Context context, String value) { put(context, "country", value); }

    public static String getProvince(Context context) { return get(context, "province", "未知"); }

    public static void saveProvince(Context context, String value) { put(context, "province", value); }

    public static String getCity(Context context) { return get(context, "city", "未知"); }

    public static void saveCity(Context context, String value) { put(context, "city", value); }

    public static String getDistrict(Context context) { return get(context, "district", "未知"); }

    public static void saveDistrict(Context context, String value) { put(context, "district", value); }
}
