/*
 * Mutable custom event: an id, a time, an app version, and string parameters kept in insertion
 * order. setContext stamps the time and version on a new event, while ActionDatabase restores them
 * through the package-private setters.
 */
package cn.welravia.android.usragent.data;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.welravia.android.usragent.ActivityTracker;

/**
 * 一条自定义事件: 事件id及其参数
 */
public class ActionEvent {
    private String eventId;
    private long time;
    private String appVersion;
    private Map<String, String> params = new LinkedHashMap<String, String>();

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /** 填入当前时间和应用版本 */
    public void setContext(Context context) {
        time = System.currentTimeMillis();
        appVersion = ActivityTracker.getAppVersion(context);
    }

    /**
     * Package-private, so only code in the data package, such as ActionDatabase, can set a stored
     * time.
     */
    void setTime(long time) {
        this.time = time;
    }

    void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * A repeated key replaces the earlier value but keeps its first position.
     */
    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /** 事件类型即自定义事件id */
    public String getType() {
        return eventId;
    }

    public long getTime() {
        return time;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
