/*
 * Wraps the SciPush layer in static calls. `init` must run first: it initializes SciPush,
 * registers `PushResultCallback` and stores the `LocalBroadcastManager` the callback sends
 * through. The other methods forward straight to SciPush, and the callback reports register and
 * unregister outcomes as `EVENT_PUSH_RESULT` broadcasts tagged with `PARAM_PUSH_TYPE`.
 */
package com.huawei.rcs.push;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciPush;
import com.huawei.sci.SciPushCb;

/**
 * 消息推送APi接口，实现对消息推送功能的封装
 */
public class PushApi {

    private static final String TAG = "PushApi";// 打印标识

    /**
     * 手机端广播
     */
    public static final String EVENT_PUSH_RESULT = "com.huawei.rcs.push.PUSH_RESULT";

    /**
     * The extra holds `PUSH_TYPE_ENABLE` or `PUSH_TYPE_DISABLE`, chosen by which callback method
     * fired.
     */
    public static final String PARAM_PUSH_TYPE = "push_type";

    public static final int PUSH_TYPE_ENABLE = 0;
    public static final int PUSH_TYPE_DISABLE = 1;
    /**
     * The extra carries the callback's result code narrowed to int. `PUSH_STATE_RESULT_OK` and
     * `PUSH_STATE_RESULT_FAIL` are the values defined for comparing against it.
     */
    public static final String PARAM_PUSH_STATE = "push_state";

    public static final int PUSH_STATE_RESULT_OK = 0;
    public static final int PUSH_STATE_RESULT_FAIL = 1;

    public static final String DM_OPENAPI_SENDERID = "./HuaweiExt/OpenApi/SenderID";

    /*
     * Major类型 推送相关配置 Minor字段请查看 CONFIG_MINOR_TYPE_XXX
     */
    public static final int CONFIG_MAJOR_TYPE_PUSH_CONFIG = 0;

    /**
     * 支持推送
     */
    public static final int CONFIG_MINOR_TYPE_SUPPORT_PUSH = 0;
    /**
     * 0 不支持push 1支持push
     */
    public static final String VALUE_MINOR_TYPE_NOT_SUPPORT_PUSH = "0";
    public static final String VALUE_MINOR_TYPE_SUPPORT_PUSH = "1";
    /**
     * 推送服务地址
     */
    public static final int CONFIG_MINOR_TYPE_PUSH_SERVER_URL = 1;
    
    /**
     * 推送过期时间
     */
    public static final int CONFIG_MINOR_TYPE_PUSH_PUSH_EXPIRE = 2; 
    
    /**
     * 推送服务地址_异地
     */
    public static final int CONFIG_MINOR_TYPE_PUSH_SERVER_URL_BACKUP = 3;

    /*
     * 服务语言
     */
    public static final int PUSH_LANG_ENGLISH = 0;
    public static final int PUSH_LANG_CHINESE = 1;
    public static final int PUSH_LANG_FRENCH = 2;
    public static final int PUSH_LANG_GERMAN = 3;
    public static final int PUSH_LANG_GREEK = 4;
    public static final int PUSH_LANG_ITALIAN = 5;
    public static final int PUSH_LANG_RUSSIAN = 6;
    public static final int PUSH_LANG_SPANISH = 7;
    public static final int PUSH_LANG_CHINESE_TRADITIONAL = 200;

    // 使用android兼容库 v4 发送本地广播
    static LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Created when the class loads, but only registered with SciPush inside `init`.
     */
    private static SciPushCb.Callback sciPushCb = new PushResultCallback();

    public static void init(Context context) {
        SciLog.d(TAG, " initialApi() entry ");
        SciPush.initial();
        SciPushCb.setCallback(sciPushCb);
        // The callback sends through this field, which stays null until `init` runs.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * 是否支持Push
     * @return 支持返回true
     */
    public static boolean isSupportPush() {
        return SciPush.getIsSupportPush();
    }

    /**
     * 开启push服务
     * @param pushType 推送类型
     * @param hrefInfo 服务地址引用信息
     */
    public static void enablePush(int pushType, String hrefInfo) {
        SciPush.enablePush(pushType, hrefInfo);
    }

    /**
     * 停止push服务
     * @param pushType 推送类型
     * @param uri Push反注册的推送接口
     */
    public static void disablePush(int pushType, String uri) {
        // A null URI is replaced by the literal string "NULL" before it reaches SciPush.
        if (uri == null) {
            SciPush.disablePush(pushType, "NULL");
        } else {
            SciPush.disablePush(pushType, uri);
        }
    }

    /**
     * Returns SciPush's status unchanged. For example, `setConfig(CONFIG_MAJOR_TYPE_PUSH_CONFIG,
     * CONFIG_MINOR_TYPE_SUPPORT_PUSH, VALUE_MINOR_TYPE_SUPPORT_PUSH)` passes 0, 0 and "1".
     */
    public static int setConfig(int majorType, int minorType, String value) {
        return SciPush.setCfgValue(majorType, minorType, value);
    }
    
    public static String getConfig(int majorType, int minorType) {
        return SciPush.getCfgValue(majorType, minorType);
    }

}
