/*
 * Tracks page visits within a session: onActivityStart notes an activity's name and start time,
 * and a pause of the same activity turns that into a record. buildHistoryReports folds the records
 * into comma-separated strings of names, stay seconds and gap seconds, each cut to at most 3900
 * characters, then clears the records and restarts the session clock that isSessionTimeout checks.
 * The static helpers read telephony, package and storage details for other callers and share no
 * state with the tracker.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;

/**
 * 单个Activity的访问记录
 */
final class ActivitTracking {
    public String activiyName = "";
    public long startTime;
    public long endTime;

    /**
     * Both times start at construction; onActivityPause overwrites them with the tracked values.
     */
    public ActivitTracking() {
        startTime = System.currentTimeMillis();
        endTime = startTime;
    }
}

public class ActivityTracker {

    /**
     * Reset by buildHistoryReports; isSessionTimeout measures from it.
     */
    private long sessionStart = System.currentTimeMillis();
    /**
     * Null until the first onActivityStart, and pauses before that record nothing.
     */
    private String currentActivityName = null;
    private long activityStartTime = 0;
    private List<ActivitTracking> mTrackings = new ArrayList<ActivitTracking>();

    /**
     * Activity启动后调用
     * 
     * @param activity
     */
    public final void onActivityStart(Context activity) {
        currentActivityName = activity.getClass().getSimpleName();
        activityStartTime = System.currentTimeMillis();
    }

    /**
     * Activity停止前调用
     * 
     * @param ctx
     */
    public final void onActivityPause(Context ctx) {
        // 如果用户从Activity a 跳转到 Activity b，传入参数只能是其中一个。
        // 当用A跳转到B，onPause参数为A，onResume参数为B。所以必须保持两个参数一致。

        String activityName = ctx.getClass().getSimpleName();
        // A mismatched pause is dropped with a warning and leaves the current activity and its
        // start time unchanged.
        if (currentActivityName != null && !currentActivityName.equals(activityName)) {
            Logger2.warn("ActivityHistory", "onResume:" + currentActivityName
                    + ", but onPause:" + activityName);
            return;
        }

        if (currentActivityName != null) {
            ActivitTracking activiting = new ActivitTracking();
            activiting.activiyName = currentActivityName;
            activiting.startTime = activityStartTime;
            activiting.endTime = System.currentTimeMillis();
            Logger2.debug("ActivityHistory", "ActivityInfo:  mActiviyName="
                    + currentActivityName + ", mStartTime=" + activityStartTime + ", mEndTime="
                    + activiting.endTime);
            mTrackings.add(activiting);

            // After a record is made, the same activity stays current with a new start time, so a
            // second pause without a resume records another visit under that name.
            currentActivityName = activityName;
            activityStartTime = System.currentTimeMillis();
        }
    }

    // 获得用户的IMSI号,无法获取时返回"0"
    public static String getSubscriberId2(Context context) {
        // Returns "0" when phone info may not be read, when the id is null, or when the call
        // throws.
        String subscriberId = "0";
        if (AddressStore.canReadPhoneInfo(context)) {
            try {
                // 特有的闪退现象
                // java.lang.RuntimeException: system process not available

                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = telephonyManager.getSubscriberId();
                if (subscriberId == null)
                    subscriberId = "0";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subscriberId;
    }

    final long getStartTime() {
        return sessionStart;
    }

    /**
     * Each record adds "name,stay"; between different pages ",gap," is inserted. E.g. A from 0 to
     * 4500 ms, then B from 6000 to 8000 ms gives "A,5,1,B,2". When a page follows itself, the text
     * so far is closed as its own string and a new one begins. Returns null when there are no
     * records.
     */
    final Vector<String> buildHistoryReports() {
        if (mTrackings == null || mTrackings.size() == 0)
            return null;

        StringBuffer pageList = new StringBuffer();
        Vector<String> strVector = new Vector<String>();
        long prevTime = 0;
        String prevActivityName = "";
        for (ActivitTracking tracking : mTrackings) {
            // 记录Activity停留时间:
            if (prevTime != 0) {

                // 如果打开相同Activity，则结束当前记录
                if (prevActivityName.equals(tracking.activiyName)) {
                    if (pageList.length() > 0) {
                        Logger2.debug("ActivityHistory", "activityPage：" + pageList);
                        // 判断字符串长度是否大于服务器能接受的长度，如果大于，要截断
                        strVector.add(truncatePageList(pageList.toString(), 3900));
                        pageList.delete(0, pageList.length());
                    }
                } else {
                    // Gap from the previous page's end to this start, in whole seconds rounded
                    // down; negative values become 0.
                    int th = (int) (tracking.startTime - prevTime) / 1000;
                    if (th <= 0)
                        th = 0;
                    pageList.append(",").append(th).append(",");
                }
            }

            prevTime = tracking.endTime;
            prevActivityName = tracking.activiyName;
            pageList.append(tracking.activiyName);
            pageList.append(",");

            // 向上取整
            int sec = (int) Math
                    .ceil((double) (tracking.endTime - tracking.startTime) / 1000);
            if (sec <= 0)
                sec = 1;
            pageList.append(sec);

        }
        
        // The last run is always added, so a non-null result holds at least one string.
        strVector.add(truncatePageList(pageList.toString(), 3900));
        Logger2.warn("ActivityHistory", "activityPage：" + pageList);

        // Restarts the session clock and the current start time, so both the timeout and the next
        // visit are measured from now.
        sessionStart = System.currentTimeMillis();
        activityStartTime = System.currentTimeMillis();
        mTrackings.clear();

        return strVector;
    }

    /**
     * 获取手机IMEI号
     * 
     * @param context
     *            Context
     * @return IMEI号
     */
    public static String getDeviceId2(Context context) {
        // Empty string when the id is null or the call throws.
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();

            if (deviceId == null) {
                deviceId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    public static String getOperatorCode(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = telephonyManager.getSubscriberId();
            if (IMSI != null) {
                // Known IMSI prefixes map to "1", "2" or "3"; any other prefix, a null IMSI or an
                // exception gives "4".
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    // 中国移动
                    return "2";
                } else if (IMSI.startsWith("46001")) {
                    // 中国联通
                    return "1";
                } else if (IMSI.startsWith("46003")) {
                    // 中国电信
                    return "3";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "4";
    }
    
    // 超过最大长度时，从截断处向前最多回退3个字段，选取其中一段作为结果
    private static String truncatePageList(String pageList,int max)
    {
    	if (pageList.length()>max) {
			//截取掉当前超出
    		String saveStr = "";
    		String cutstr = pageList.substring(0, max);
			int maxCutTime = 3;
			int[] sepIndex = new int[maxCutTime];
			// Drops the partial field at the cut point, keeping text up to the last comma.
			cutstr = cutstr.substring(0, cutstr.lastIndexOf(","));
			String[] strPages = {"","","" };// lastSepIndex,lastSepIndex -1,lastSepIndex -2
			String[] strTimes = { "","","" };
			String lastTime = "";
			int lastIndex = 0;
			// Peels up to three trailing fields: strTimes[i] gets the field and strPages[i] the
			// text before it. lastIndex ends on the furthest-back peel whose field is not an
			// integer, that is, a page name.
			for (int i = 0; i < maxCutTime; i++) {
				int lastSepIndex = cutstr.lastIndexOf(",");
				if (lastSepIndex==-1) {
					break;
				}
				sepIndex[i] = lastSepIndex;
				lastTime = strTimes[i] = cutstr.substring(lastSepIndex + 1);
				cutstr = cutstr.substring(0, lastSepIndex);
				strPages[i] = cutstr;
				try {
					Integer.parseInt(lastTime);
				} catch (Exception e) {
					lastIndex = i;
				}
			}
			lastIndex++;

			// E.g. cut text A,5,1,B,2,3 peels 3, 2 and B; B is at index 2, so index 0 is chosen
			// and the result is A,5,1,B,2. If none of the three fields is a name, index 1 is used.
			saveStr = strPages[lastIndex % 3];
			pageList = saveStr;
			Logger2.info(pageList);
			return pageList;
		} else {
			
			return pageList;
		}
    }

    /**
     * 获取应用标签
     * 
     * @param context
     *            Context
     * @return 应用程序的标签
     */
    public static String getAppLabel(Context context) {
        // Empty string if the label lookup throws.
        String appName = "";

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();

            appName = pm.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * 获取应用程序版本号
     * 
     * @param context
     *            Context
     * @return 应用程序版本号
     */
    public static String getAppVersion(Context context) {
        // "1.0" is kept only when the package lookup throws NameNotFoundException.
        String version = "1.0";

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 判断会话是否超时
     * 
     * @return 是否超时 true:超时 false:未超时
     */
    final boolean isSessionTimeout() {
        // True once more than 30000 ms have passed since sessionStart; onPause uses it to decide
        // when to save and upload.
        return (System.currentTimeMillis() - sessionStart) > 30000L;
    }

    /**
     * 判断SD卡是否可用 Environment.MEDIA_MOUNTED 表示SD卡被正常挂载，可写入和读取数据。
     * 
     * @return true:可用 false:不可用
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
