/*
 * Records custom events and uploads them in batches. reportCustomEvent builds an ActionEvent and
 * posts a ServiceTask to a single background thread. addEvent holds events in memory and spills
 * them to ActionDatabase once there are more than 500. flushEvents writes the memory buffer to the
 * database, reads every stored event back, posts them as one JSON document and clears the database
 * only if the post succeeds. pendingEvents and sendHandler are static and shared by every caller.
 */
package cn.welravia.android.usragent;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.welravia.android.usragent.common.AddressStore;
import cn.welravia.android.usragent.common.Logger2;
import cn.welravia.android.usragent.data.ActionDatabase;
import cn.welravia.android.usragent.data.ActionEvent;
import cn.welravia.android.usragent.data.ActionUtils;

public class CustomActionAgent {
    /**
     * Posted tasks run one at a time, in posting order, on the "CustomActionAgent" thread.
     */
    private static Handler sendHandler;

    /**
     * Buffer of events not yet written to the database; every database save empties it.
     */
    private static List<ActionEvent> pendingEvents;

    static {
        // An instance is built here only so that the constructor sets up the static fields before
        // any static method runs.
        new CustomActionAgent();
    }

    /**
     * Each call replaces pendingEvents and sendHandler and starts one more handler thread.
     */
    public CustomActionAgent() {
        pendingEvents = new ArrayList();
        HandlerThread handlerThread = new HandlerThread("CustomActionAgent");
        handlerThread.start();
        sendHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 自定义事件上报
     *
     * @param context
     * @param id      自定义事件id
     * @param params  自定义参数
     */
    public static void reportCustomEvent(Context context, String id, Map params) {
        // Nothing is recorded or posted while Logger2.enabled is false.
        if (!Logger2.enabled) return;
        String logMsg = "sendCustomReport,eventid=" + id;

        ActionEvent event = new ActionEvent();
        event.setEventId(id);
        event.setContext(context);
        // The count is incremented before the check, so the loop breaks after the 15th key: with
        // 20 params, the 15th makes count 15 > 14. Which 15 are kept depends on the map's
        // iteration order.
        int count =0;
        for (String key : (Set<String>) params.keySet()) {
            // A null params map, or a null value in it, throws NullPointerException here.
            event.putParam(key, params.get(key).toString());
            logMsg += " :: " + key + "=" + params.get(key).toString() + "; ";
            if(++count> 14){
                //控制自定义参数最多15个
                break;
            }
        }

        Logger2.log(logMsg);

        // The event is handled later on the handler thread, so this method returns at once.
        sendHandler.post(new ServiceTask(context, event));
    }

    static void addEvent(Context paramContext, ActionEvent actionEvent) {
        pendingEvents.add(actionEvent);
        // The save is triggered by the 501st buffered event, not the 500th.
        if (pendingEvents.size() > 500L) {
            Logger2.info("CustomActionAgent", "项目数量超过预设,写入数据库");
            saveEventsToDb(paramContext);
        }
    }

    static void saveEventsToDb(Context paramContext) {
        Logger2.info("CustomActionAgent", "Custom saveToDB:");
        new ActionDatabase(paramContext).saveEvents(pendingEvents);
        pendingEvents.clear();
    }

    // 上传数据库中的自定义事件
    static boolean flushEvents(Context context) {
        // Pending events go to the database first, so the loaded list also includes events that
        // were still in memory.
        saveEventsToDb(context);

        ActionDatabase db = new ActionDatabase(context);
        String postData = buildPostData(context, db.loadEvents());

        // A JSON failure in buildPostData also returns null, so that case also returns true and
        // keeps the database rows.
        if (postData == null) {
            Logger2.info("CustomActionAgent", "数据库为空,无需发送");
            return true;
        }

        AddressStore.prepare(context);
        AddressStore api = new AddressStore(context);
        boolean result = api.postEvents(postData);
        Logger2.log("CustomActionAgent", "自定义事件，postdata:" + postData);
        Logger2.log("CustomActionAgent", "自定义事件，result:" + result);

        // After a failed post the rows stay in the database for the next flush, and false is
        // returned.
        if (result) {
            Logger2.log("CustomActionAgent", "clearDB");
            new ActionDatabase(context).clear();
        }

        return result;
    }

    private static String buildPostData(Context context, List<ActionEvent> events) {
        // An empty list yields null, which flushEvents treats as nothing to send.
        if (events.size() == 0) return null;

        ActionUtils.TermInfo termInfo = ActionUtils.getTermInfo(context);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectid", AddressStore.getProjectId(context));
            jsonObject.put("termid", termInfo.termId);

            JSONArray eventsArray = new JSONArray();
            for (ActionEvent event : events) {
                JSONObject eventJSON = new JSONObject();
                // The type is sent as a string by joining it to "".
                eventJSON.put("type", "" + event.getType());
                eventJSON.put("time", ActionUtils.formatTime(event.getTime()));
                eventJSON.put("appver", event.getAppVersion());

                JSONArray itemsArray = new JSONArray();
                Map items = event.getParams();
                // Each param becomes an {"id", "value"} object in the event's params array.
                for (Object key : items.keySet()) {
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("id", (String) key);
                    itemObj.put("value", items.get(key).toString());
                    itemsArray.put(itemObj);
                }

                eventJSON.put("params", itemsArray);
                eventsArray.put(eventJSON);
            }

            jsonObject.put("events", eventsArray);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
