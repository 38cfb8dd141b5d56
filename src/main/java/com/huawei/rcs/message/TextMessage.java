/*
 * A Message whose body may be plain text or a JSON object, with getBody returning the text stored
 * under "body". initJson parses the body lazily once into a transient JSONObject, wrapping plain
 * text or JSON without a "body" key as {"body": text}, and both getBody and getTextParam read from
 * that cache. reSend dispatches by chat type to single or group text resend on Messaging, and
 * getLastestSms fetches the newest SMS in an address's thread whose service_center does not start
 * with "rcs.".
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessage extends Message {
    private static final long serialVersionUID = -4756841962521128825L;

    /**
     * Not serialized; after deserialization it is null and rebuilt from body on the next read.
     */
    private transient JSONObject mJsonObject;

    protected TextMessage(long msgId, boolean isRead, PeerInfo peer, String timeStamp, 
            String totalTimeStamp, int status, int chatType) {
        super(msgId, isRead, peer, timeStamp, totalTimeStamp, status, chatType);
    }

    protected TextMessage(long msgId, boolean isRead, PeerInfo peer, String timeStamp, 
            String totalTimeStamp, String body, int chatType) {
        // This form always starts with status 1.
        super(msgId, isRead, peer, timeStamp, totalTimeStamp, 1, chatType);
        this.body = body;
    }

    protected void setContent(String content) {
        body = content;
    }

    public String getContent() {
        return getBody();
    }
    
    @Override
    public void reSend(Context context) {
        long msgId = getMsgId();
        Messaging messaging = Messaging.getInstance();
        
        // Nothing is resent for a non-positive id or when Messaging has no instance.
        if ((msgId <= 0) || null == messaging) {
            return;
        }
        
        switch (getChatType()) {
            case 1: // single chat
                LogApi.i(TAG, "number = " + getPeer().getNumber());
                messaging.resendTextMessage(getPeer().getNumber(), body, msgId, this.type);
                break;
            case 2: // group chat
                // Group resend needs the group name: thread id from the message id, then the name
                // from that thread; if no name is found the message is not resent.
                long threadId = GroupMessageTable.getGroupThreadIdByMsgId(context, msgId);
                String groupName = GroupChatTable.getChatGroupNameByThreadId(
                        context, threadId);
                LogApi.i(TAG, "groupName = " + groupName);
                if (null != groupName) {
                    messaging.resendGroupTextMessage(groupName, msgId, body);
                }
                break;
            default:
                break;
        }
        
    }

    
    @Override
    public String getBody() {
        // Example: body {"body":"hi","x":1} yields "hi"; plain body "hello" fails to parse and is
        // wrapped, yielding "hello". An empty or null body leaves the cache null and is returned
        // unchanged.
        initJson();
        if ( null != mJsonObject ) {
           return mJsonObject.optString("body", "");  
        }
        return body;
    }

    /**
     * Parse the body as json; a plain text body is wrapped under the "body" key.
     */
    private void initJson() {
        // Runs the parse only once per instance, and never for an empty body.
        if (mJsonObject == null && !TextUtils.isEmpty(body) ) {
            try {    
                mJsonObject = new JSONObject(body);
                String myBody = mJsonObject.optString("body", null);
                // A valid JSON body without a "body" key is replaced by a wrapper, so {"x":1}
                // becomes {"body":"{\"x\":1}"} and getTextParam("x") then returns null.
                if(myBody == null) {
                    mJsonObject = new JSONObject();
                    mJsonObject.put("body", body);
                }
            } catch (JSONException ex) {

                // Non-JSON text takes the same wrapping route, so the cache always holds a "body"
                // key once built.
                mJsonObject = new JSONObject();
                try {
                    mJsonObject.put("body", body);
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Get string info by json
     * @param key : string
     * @return the value, or null
     */
    public String getTextParam(String key) {
        // Returns null for an empty key, an empty body or a key absent from the parsed JSON.
        String result = null;
        if (!TextUtils.isEmpty(key)) {
            initJson();
            if(mJsonObject != null) {
               result = mJsonObject.optString(key, null);
            }
        }

        return result;
    }

    protected static Message getLastestSms(String address) {
        LogApi.d(TAG, "getLastestSms " + address);

        // May create a thread for the address as a side effect before querying it.
        long threadId = MessageTable.getInstance().getOrCreateThreadId(address);
        // Restricts to rows of that thread with an address and a service_center not starting with
        // "rcs.".
        String filter = "address is not null " + "and " + "thread_id" + " = " + threadId
                + " and " + "service_center" + " not like 'rcs.%'";
        List<Message> msgList = new ArrayList<Message>(1);

        Cursor cursor = null;
        try {
            cursor = MessagingApi.mContext.getContentResolver().query(SmsTable.Sms.CONTENT_URI, null,
                    filter, null,"_id DESC limit 1");
            MessageTable.fillMessageList(msgList, cursor, false);
            LogApi.d(TAG, "getLastestSms cursor size:" + cursor.getCount()
                    + ",message size:" + msgList.size());
        } catch (Exception e) {
            // Query or fill errors are logged and leave the list empty, so the method returns
            // null.
            LogApi.e(TAG, "getLastestSms error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when the thread has no matching SMS.
        return msgList.isEmpty() ? null : msgList.get(0);
    }
}
