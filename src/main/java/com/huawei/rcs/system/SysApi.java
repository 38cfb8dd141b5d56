/*
 * Static helpers in nested classes. They hand TLS and version set-up on to the engine and login
 * config, match phone numbers by their trailing digits, and read network and SIM state. Others
 * handle files, folders and zips, decode and shrink bitmaps into preview files, format UTC time,
 * and run a repeating keep-alive alarm. The only shared state is the TLS helper and the keep-alive
 * receiver. Previews are written under DEFAULT_FILE_STORED_LOCATION, and the keep-alive must be
 * started before stopKeepAlive does anything.
 */
package com.huawei.rcs.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * System helpers of the SDK: TLS and DM version set-up, and the phone, network, file, bitmap,
 * time and keep-alive utilities the other modules share.
 */
public class SysApi {
    private static final String TAG = "SysApi";

    /**
     * Computed once when the class loads; BitmapUtils writes previews into its preview subfolder.
     */
    public static final String DEFAULT_FILE_STORED_LOCATION = Environment.getExternalStorageDirectory()
            .getPath() + "/RCS";

    /**
     * Null until loadTls is called; getTlsHelper returns whatever was stored last.
     */
    private static DefaultTlsHelper mTlsHelper;

    /**
     * Keeps the TLS helper that secure connections of the SDK are made with.
     */
    public static void loadTls(DefaultTlsHelper tlsHelper) {
        mTlsHelper = tlsHelper;
    }

    public static DefaultTlsHelper getTlsHelper() {
        return mTlsHelper;
    }

    /**
     * Hands the DM SDK version to the login config, where it replaces LoginApi.DEFAULT_DM_VERSION.
     */
    public static void setDMVersion(String version) {
        LoginApi.setConfig(LoginApi.CONFIG_MAJOR_TYPE_DM_SDK_VERSION, LoginApi.CONFIG_MINOR_TYPE_DEFAULT,
                version);
    }

    /**
     * Calls SciCfg.getIsRCSEA each time; nothing is cached here.
     */
    public static boolean isAutoCreateAccount() {
        return SciCfg.getIsRCSEA();
    }

    public static class PhoneUtils {
        /**
         * Numbers are compared on at most their last 11 digits, so different international
         * prefixes before the same trailing digits still match.
         */
        private static final int MAX_URI_LEN_FOR_CMP = 11;

        public static int getMaxUriLenForCmp() {
            return MAX_URI_LEN_FOR_CMP;
        }

        /**
         * The digits of the number's user part, cut to its last MAX_URI_LEN_FOR_CMP digits, e.g.
         * "sip:+8613800000000@domain" gives "13800000000".
         */
        public static String getOnlyUri(String uri) {
            if (uri == null) {
                return null;
            }
            // Every non-digit is dropped after the user part is taken. A number with 11 digits or
            // fewer is returned whole, and one without digits gives an empty string.
            String number = SciCfg.getUriUserPart(uri).replaceAll("[^0-9]", "");
            return number.length() > MAX_URI_LEN_FOR_CMP
                    ? number.substring(number.length() - MAX_URI_LEN_FOR_CMP) : number;
        }

        /**
         * Drops the spaces, dashes and brackets people write in phone numbers.
         */
        public static String phoneNumFomat(String number) {
            // Only spaces, hyphens and round brackets are removed; plus signs, dots and letters
            // stay. For example, "+1 (555) 010-9999" becomes "+15550109999".
            return number == null ? null : number.replaceAll("[ \\-()]", "");
        }

        public static String adjustNumberToUri(String number) {
            // The number goes through phoneNumFomat before the engine turns it into a URI.
            return number == null ? null : SciCfg.adjustNumberToUriX(phoneNumFomat(number));
        }

        public static boolean compareUri(String uri1, String uri2) {
            // A null or empty URI never matches, not even another empty one; otherwise two URIs
            // match when their trailing digits, cut by getOnlyUri, are equal.
            if (TextUtils.isEmpty(uri1) || TextUtils.isEmpty(uri2)) {
                return false;
            }
            return getOnlyUri(uri1).equals(getOnlyUri(uri2));
        }

        public static boolean isSimCardReady(Context context) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service counts as not ready, as does every SIM state other than
            // READY.
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }

    public static class NetUtils {
        public static final int NETWORK_TYPE_NONE = 0;
        public static final int NETWORK_TYPE_WIFI = 1;
        public static final int NETWORK_TYPE_MOBILE = 2;
        /**
         * Only the active network's subtype separates the 2G value from NETWORK_TYPE_MOBILE.
         */
        public static final int NETWORK_TYPE_2G = 3;

        /**
         * The first IPv4 address that is not a loopback address, or null.
         */
        public static String getIP(Context context) {
            // Interfaces and addresses are scanned in the order the system lists them, so with
            // several links up the result depends on that order. IPv6 addresses are skipped, and
            // any exception, including a null interface list, ends in null.
            try {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                SciLog.e(TAG, "getIP failed", e);
            }
            return null;
        }

        /**
         * Tells the engine the local address of the network now connected.
         */
        public static void notifyNetConnect(Context context) {
            // A null context sets nothing. Otherwise the engine gets getIP's result, which is null
            // when no IPv4 address exists.
            if (context == null) {
                SciLog.e(TAG, "notifyNetConnect(), context = null");
                return;
            }
            SciCfg.setLocalUri(getIP(context));
        }

        public static boolean isNetworkAvailable(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the active network counts, and it must be connected; a network that is still
            // connecting gives false.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        public static int getNetworkType(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_TYPE_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            }
            // Every non-Wi-Fi type reaches this switch. The older radio subtypes listed give
            // NETWORK_TYPE_2G, and everything else, including unknown, gives NETWORK_TYPE_MOBILE.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_TYPE_2G;
                default:
                    return NETWORK_TYPE_MOBILE;
            }
        }
    }

    public static class FileUtils {
        public static boolean isFileExist(String path) {
            // A null or empty path gives false without touching the file system; the same holds in
            // deleteFile.
            return !TextUtils.isEmpty(path) && new File(path).exists();
        }

        public static boolean deleteFile(String path) {
            return !TextUtils.isEmpty(path) && new File(path).delete();
        }

        /**
         * Creates the file and its folders; null when that fails.
         */
        public static File createFile(String path) {
            File file = new File(path);
            try {
                File dir = file.getParentFile();
                // Missing folders are created first. A file that already exists is returned as it
                // is, not truncated.
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    return null;
                }
                if (!file.exists() && !file.createNewFile()) {
                    return null;
                }
                return file;
            } catch (IOException e) {
                SciLog.e(TAG, "createFile failed", e);
                return null;
            }
        }

        /**
         * Copies from into to; an existing target is only replaced when rewrite is set.
         */
        public static void copyfile(File from, File to, boolean rewrite) {
            // Returns without copying when from is missing, is not a plain file or cannot be read.
            if (!from.exists() || !from.isFile() || !from.canRead()) {
                return;
            }
            if (to.exists() && !rewrite) {
                return;
            }
            File dir = to.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return;
            }
            // FileOutputStream truncates an existing target, so a rewrite leaves no tail of the
            // old content. Both streams close even when a read or write fails.
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                SciLog.e(TAG, "copyfile failed", e);
            }
        }

        /**
         * Paths of the files under path whose names end with suffix (all when it is empty),
         * descending into folders when isIterative is set; null when path is no folder.
         */
        public static List<String> getListFiles(String path, String suffix, boolean isIterative) {
            File dir = new File(path);
            // listFiles gives null for a missing path or a plain file, and so does this method. A
            // subfolder that cannot be listed is skipped.
            File[] files = dir.listFiles();
            if (files == null) {
                return null;
            }
            List<String> list = new ArrayList<>();
            for (File file : files) {
                if (file.isDirectory()) {
                    // Folder paths are never added themselves; with isIterative false, their
                    // contents are ignored too.
                    List<String> sub = isIterative ? getListFiles(file.getPath(), suffix, true) : null;
                    if (sub != null) {
                        list.addAll(sub);
                    }
                } else if (TextUtils.isEmpty(suffix) || file.getName().endsWith(suffix)) {
                    list.add(file.getPath());
                }
            }
            return list;
        }

        public static boolean isExistSDCard() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        public static long getAvailableSizeOfSDCard() {
            // Returns 0 when no external storage is mounted, otherwise the bytes available to
            // applications.
            if (!isExistSDCard()) {
                return 0;
            }
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        }

        /**
         * The name itself when no such file exists, else the first free "name(n).ext".
         */
        public static String existThenRenameFile(String fullFileName) {
            if (!new File(fullFileName).exists()) {
                return fullFileName;
            }
            // A dot counts as the start of an extension only after the last slash. "/sd/a.txt"
            // gives "/sd/a(1).txt", then "(2)" and so on while those names are taken, and
            // "/sd/my.dir/file" gives "/sd/my.dir/file(1)".
            int dot = fullFileName.lastIndexOf('.');
            int slash = fullFileName.lastIndexOf('/');
            String base = dot > slash ? fullFileName.substring(0, dot) : fullFileName;
            String ext = dot > slash ? fullFileName.substring(dot) : "";
            String name;
            int i = 1;
            do {
                name = base + "(" + i++ + ")" + ext;
            } while (new File(name).exists());
            return name;
        }

        public static void zipFiles(File[] files, File zipFile) {
            // Entries are flat and named by file name alone. Folders and missing files in the
            // array are skipped, and an IOException is logged and ends the writing at that point.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
                byte[] buffer = new byte[8192];
                for (File file : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    }
                    out.closeEntry();
                }
            } catch (IOException e) {
                SciLog.e(TAG, "zipFiles failed", e);
            }
        }
    }

    public static class BitmapUtils {
        /**
         * JPEG quality for previews, on the 0–100 scale that Bitmap.compress takes.
         */
        private static final int COMPRESS_QUALITY = 80;

        /**
         * Finds the largest power of two that keeps both sides at or above the request, using
         * outWidth and outHeight from a bounds-only decode. For example, a 4320x7680 image with a
         * 1080x1920 request gives 4, because 8 would make the width 540. A request that is zero or
         * negative gives 1.
         */
        public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            int inSampleSize = 1;
            if (reqWidth <= 0 || reqHeight <= 0) {
                return inSampleSize;
            }
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
            return inSampleSize;
        }

        /**
         * Decodes the image at path, scaled down to about the screen's size.
         */
        public static Bitmap createBitMap(Context context, String path) {
            if (!FileUtils.isFileExist(path)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only reads the image size into options, so the sample size can be
            // set before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            options.inSampleSize = calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
            options.inJustDecodeBounds = false;
            // Null when the file is not an image BitmapFactory can decode.
            return BitmapFactory.decodeFile(path, options);
        }

        public static String createPreviewImagePath(String imageName) {
            // Only the last name part of imageName is kept, so images with the same name in
            // different folders share one preview path.
            return DEFAULT_FILE_STORED_LOCATION + "/preview/" + new File(imageName).getName();
        }

        public static String createBitMapCompressFile(Context context, String path) {
            // Decodes at about screen size first; a failed decode reaches the overload as null,
            // which returns null.
            return createBitMapCompressFile(context, createBitMap(context, path), path);
        }

        /**
         * Writes bitmap as a JPEG preview of the file at path; its path, or null.
         */
        public static String createBitMapCompressFile(Context context, Bitmap bitmap, String path) {
            if (bitmap == null || path == null) {
                return null;
            }
            String previewPath = createPreviewImagePath(path);
            // createFile keeps an existing preview, and the stream below truncates it before
            // writing.
            File preview = FileUtils.createFile(previewPath);
            if (preview == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(preview)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
                return previewPath;
            } catch (IOException e) {
                SciLog.e(TAG, "createBitMapCompressFile failed", e);
                return null;
            }
        }

        public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
            if (bitmap == null) {
                return null;
            }
            // A rounded rectangle is drawn first, then SRC_IN keeps the source pixels only inside
            // that shape, leaving transparent corners in a new ARGB_8888 bitmap. The input bitmap
            // is not changed.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }
    }

    public static class TimeUtils {
        /**
         * The time in UTC, e.g. "2013-02-19T08:30:00Z".
         */
        public static String getGreenWichTime(long timeMillis) {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
            // Locale.US keeps ASCII digits whatever the device language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // The trailing Z is literal text, so the zone must be UTC for it to be correct.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(new Date(timeMillis));
        }
    }

    /**
     * Wakes the engine's keep-alive at a fixed interval through an alarm.
     */
    public static class KeepAlive {
        /**
         * The same action names the alarm's broadcast and filters the receiver.
         */
        static final String ACTION_KEEP_ALIVE = "com.huawei.rcs.system.KEEP_ALIVE";
        private static final long INTERVAL = 60 * 1000L;
        /**
         * Non-null exactly while the keep-alive is started; it is the guard against a second start
         * and against a stop before any start.
         */
        private static KeepAliveBrdReceiver mReceiver;

        public static void startKeepAlive(Context context) {
            if (mReceiver != null) {
                return;
            }
            mReceiver = new KeepAliveBrdReceiver();
            context.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(ACTION_KEEP_ALIVE));
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The first alarm fires one interval after the start and then repeats every interval.
            // ELAPSED_REALTIME_WAKEUP can wake the device and ignores wall-clock changes.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL,
                    INTERVAL, getOperation(context));
        }

        public static void stopKeepAlive(Context context) {
            // Does nothing unless the keep-alive was started; the alarm is cancelled before the
            // receiver is removed.
            if (mReceiver == null || context == null) {
                return;
            }
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(getOperation(context));
            context.getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        /**
         * Built the same way on every call, so cancel matches the PendingIntent that was given to
         * setRepeating.
         */
        private static PendingIntent getOperation(Context context) {
            return PendingIntent.getBroadcast(context, 0, new Intent(ACTION_KEEP_ALIVE),
                    0);
        }

        public static class KeepAliveBrdReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The work goes to a new thread so onReceive returns at once; the receiver passes
                // itself to KeepAliveTask.
                new Thread(new KeepAliveTask(this)).start();
            }
        }
    }
}
