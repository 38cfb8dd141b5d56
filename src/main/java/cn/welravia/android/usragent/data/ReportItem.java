/*
 * Mutable system event record whose type is stored as decimal text, with an ordered list of text
 * parameters; ReportDatabase stores and restores these fields directly.
 */
package cn.welravia.android.usragent.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.welravia.android.usragent.ActivityTracker;

/**
 * 一条系统事件记录: 0启动, 1退出, 2页面浏览, 8异常, 10动作用时
 */
public class ReportItem {
    public String type;
    public long time;
    public String appVersion;
    public List<String> params = new ArrayList<String>();

    public void setType(int type) {
        // E.g. type 8 is stored as "8", matching the TEXT type column.
        this.type = String.valueOf(type);
    }

    /** 填入当前时间和应用版本 */
    public void setContext(Context context) {
        time = System.currentTimeMillis();
        appVersion = ActivityTracker.getAppVersion(context);
    }

    public void addParam(String param) {
        params.add(param);
    }

    public void addParam(long param) {
        // Numbers are kept as text, e.g. 1200 becomes "1200".
        params.add(String.valueOf(param));
    }

    @Override
    public String toString() {
        return "ReportItem[type=" + type + ",time=" + time + ",appver=" + appVersion + ",params=" + params + "]";
    }
}
