package com.huawei.rcs.message;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.PushToTalkUtil;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for a single or group conversation. chatType is 1 for single and 2 for group. A
 * threadId of 0 or less means the thread has not been resolved yet.
 */
public abstract class Conversation implements Serializable {

    private static final long serialVersionUID = -2899003067247543731L;

    /**
     * Send text parameter about geographic position
     */
    public static final String PARAM_SEND_TEXT_LATITUDE = "latitude";

    public static final String PARAM_SEND_TEXT_LONGITUDE = "longitude";

    public static final String PARAM_SEND_TEXT_ACCURACY = "accuracy";

    private static final int TEXT_LOCATION_MSG_LENGTH = 200;

    protected static final String PARAM_SEND_TEXT_BODY = "body";
    protected Message lastMsg;
    protected int msgCount;
    protected int unReadMsgCount;
    protected long threadId = 0;
    private long time;
    protected long msgKeyId;
    protected String numbers;
    protected int chatType = 1;// indicate chat type

    protected static final String TAG = "IM_" + Conversation.class.getSimpleName();

    protected void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    protected long getThreadId() {
        return threadId;
    }

    /**
     * Gets the conversation id.
     * 
     * @return The conversation id.
     */
    public long getKeyId() {
        return threadId;
    }

    /**
     * Gets the chat type.
     * <li>1 - POST_CHAT
     * <li>2 - POST_GROUP_CHAT
     * 
     * @return The chat type.
     */
    public int getChatType(){
        return chatType;
    }

    /**
     * Returns null when there is no intent or no longitude extra. When a longitude is present,
     * textBody must be non-null because it is encoded with getBytes.
     */
    protected static String getTextLocationJson(String textBody, Intent data) {
        if (data == null) {
            return null;
        }

        String longitude = data.getStringExtra(PARAM_SEND_TEXT_LONGITUDE);
        if (TextUtils.isEmpty(longitude)) {
            return null;
        }

        String latitude = data.getStringExtra(PARAM_SEND_TEXT_LATITUDE);
        String acc = data.getStringExtra(PARAM_SEND_TEXT_ACCURACY);
        String textMsg = textBody;
        byte[] msg;
        try {
            msg = textMsg.getBytes("UTF-8");
            // Bodies longer than TEXT_LOCATION_MSG_LENGTH UTF-8 bytes are cut at that byte count,
            // decoded, and then lose their last two characters. For example, a 300-byte ASCII body
            // ends up as 198 characters. Decoding a cut multi-byte sequence leaves a replacement
            // character at the end.
            if (msg.length > TEXT_LOCATION_MSG_LENGTH) {
                byte[] subMsg = new byte[TEXT_LOCATION_MSG_LENGTH];
                for (int i = 0; i < subMsg.length; i++) {
                    subMsg[i] = msg[i];
                }
                textMsg = new String(subMsg, "UTF-8");
                textMsg = textMsg.substring(0, textMsg.length() - 2);
            }
        } catch (UnsupportedEncodingException ex) {
            // keep the text untruncated
        }

        return getTextLocationJson(textMsg, longitude, latitude, acc);
    }

    /**
     * Only non-empty fields are written, and all values are stored as strings. If every field is
     * empty the result is "{}". Null is returned only when a JSONException is thrown.
     */
    protected static String getTextLocationJson(String body, String longitude, String latitude, String acc) {
        JSONObject jsonObject = new JSONObject();
        String textJson = null;
        try {
            if (!TextUtils.isEmpty(body)) {
                jsonObject.put(PARAM_SEND_TEXT_BODY, body);
            }

            if (!TextUtils.isEmpty(longitude)) {
                jsonObject.put(PARAM_SEND_TEXT_LONGITUDE, longitude);
            }

            if (!TextUtils.isEmpty(latitude)) {
                jsonObject.put(PARAM_SEND_TEXT_LATITUDE, latitude);
            }
    
            if (!TextUtils.isEmpty(acc)) {
                jsonObject.put(PARAM_SEND_TEXT_ACCURACY, acc);
            }
    
            textJson = jsonObject.toString();
        } catch (JSONException e) {
            LogApi.d(TAG, "getTextLocationJson error e:" + e.getMessage());
        }
        return textJson;
    }

    public abstract void remove();


    /**
     * The getMessageList overloads and getAllMessageList differ only in which of keyId and
     * limitCount they pass as -1. They always read in descending order.
     */
    public List<Message> getMessageList(int limitCount) {
        return getMessages(-1L, limitCount);
    }

    /**
     * startMessage must not be null, because its key id is read directly.
     */
    public List<Message> getMessageList(Message startMessage) {
        return getMessages(startMessage.getKeyId(), -1);
    }

    public List<Message> getAllMessageList() {
        return getMessages(-1L, -1);
    }

    public List<Message> getMoreMessageList(Message startMessage, int limitCount) {
        return getMessages(startMessage.getKeyId(), limitCount);
    }

    /**
     * This is the only caller that asks for ascending order. It returns null, not an empty list,
     * when count is 0 or less or startMessage is null.
     */
    public List<Message> getLatestMessages(Message startMessage, int count) {
        List<Message> list = null;
        if (count > 0 && startMessage != null) {
            list = getMessages(startMessage.getKeyId(), count, true);
        }
        return list;
    }
    
    protected void setLastMsg(Message lastMsg) {
        this.lastMsg = lastMsg;
    }

    public Message getLastMsg() {
        return lastMsg;
    }
    
    protected void setMessageCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getMessageCount() {
        return msgCount;
    }

    protected void setUnreadMessageCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public int getUnreadMessageCount() {
        return unReadMsgCount;
    }

    /**
     * Gets un-read custom message count
     * 
     * @param msgType   the custom message type
     */
    public int getCustomMessageUnReadCount(String msgType) {
        return MessageTable.getCustomMessagesUnreadCount(threadId, msgType);
    }

    public long getTime() {
        return time;
    }

    protected void setTime(long time) {
        this.time = time;
    }

    public abstract String getDraft();

    public abstract boolean saveDraft(String draft);

    public abstract boolean removeDraft();
    
    /**
     * remove all the messages in the conversation
     */
    public abstract int removeAllMessage();
    
    public String getNumber() {
        return numbers;
    }

    protected void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    /**
     * set the conversation status as be read
     */
    public abstract void read();

    /**
     * send a text message.
     * @param text text body.
     */
    public abstract TextMessage sendText(String text);
    
    /**
     * send a text message. This method just set the message status 'Failed'
     * @param text text body.
     */
    public abstract TextMessage sendTextAsFailed(String text);
    
    public abstract TextMessage sendText(String text, Intent intent);

    /**
     * Send location message
     * @param latitude point (negative for the southern hemisphere)
     * @param longitude point (negative for the western hemisphere)
     * @param label displays on message bubble
     * @param addressString Location detail address
     * @return LocationMessage
     */
    public abstract LocationMessage sendLocation(double latitude, double longitude, String label, String addressString);
    
    /**
     * try to send a location.  This method just set the message status 'Failed' 
     * @param latitude point (negative for the southern hemisphere)
     * @param longitude point (negative for the western hemisphere)
     * @param label displays on message bubble
     * @param addressString Location detail address
     * @return LocationMessage the failed message
     */
    public abstract LocationMessage sendLocationAsFailed(double latitude, double longitude, String label, String addressString);
    
    /**
     * send a image message
     * @param imageUri image URI
     * @return the ImageMessage
     */
    public abstract ImageMessage sendImage(String imageUri);

    /**
     * try to send a image message
     * @param imageUri image URI.
     * @return the ImageMessage with failed status.
     */
    public abstract ImageMessage sendImageAsFailed(String imageUri);
    
    /**
     * send a image message
     * @param imageUri image URI.
     * @param format the image format, such as JPG, PNG.
     * @return the ImageMessage
     */
    public abstract ImageMessage sendImage(String imageUri, String format);

    /**
     * send a voice message by path and duration
     * @param path file saved path
     * @param duration recording duration
     * @return VoiceMessage object
     */
    public abstract VoiceMessage sendVoice(String path, int duration);
    
    /**
     * failed to send a voice message by path and duration
     * @param path file saved path
     * @param duration recording duration
     * @return VoiceMessage object
     */
    public abstract VoiceMessage sendVoiceAsFailed(String path, long duration);
    
    /**
     * send a vcard message
     * @param path vcard file path
     * @return VcardMessage object
     */
    public abstract VcardMessage sendVcard(String path);
    
    /**
     * send a vcard message
     * @param path vcard file path
     * @return VcardMessage object
     */
    public abstract VcardMessage sendVcard(String path,String format);
    
    /**
     * send an video message
     * @param path video file path
     * @return VideoMessage object
     */
    public abstract VideoMessage sendVideo(String path);

    /**
     * send an video message
     * @param path video file path
     * @return VideoMessage object
     */
    public abstract VideoMessage sendVideo(String path,String format);
    
    /**
     * send a file message
     * @param path file path
     * @return FileMessage object 
     */
    public abstract FileMessage sendFile(String path);
    
    /**
     * send a file message and the new file message status is failed.
     * @param path file path
     * @return FileMessage object 
     */
    public abstract FileMessage sendFileAsFailed(String path);
    
    
    public abstract FileMessage sendFile(String path, String format);

    /**
     * send a file message and the new file message status is failed.
     * @param path file path
     * @return FileMessage object 
     */
    public abstract FileMessage sendFileAsFailed(String path, String format);
    
    
    /**
     * send a video message and the new video message status is failed.
     * @param path video file path
     * @return VideoMessage object
     */
    public abstract VideoMessage sendVideoAsFailed(String path);
    
    /**
     * send a vcard message and the new vcard message status is failed.
     * @param path vcard file path
     * @return VcardMessage object
     */
    public abstract VcardMessage sendVcardAsFailed(String path);
    
    /**
     * send a vcard message and the new vcard message status is failed.
     * @param path vcard file path
     * @param format vcard format
     * @return VcardMessage object
     */
    public abstract VcardMessage sendVcardAsFailed(String path,String format);

    /**
     * Gets image list.
     * @return image list in this conversation.
     */
    public List<ImageMessage> getImageList() {
        return MessageTable.getInstance().getImageMessageByRecordId(threadId, chatType);
    }

    /**
     * Gets the voice record Max Amplitude.
     * @return Max Amplitude
     */
    public int getVoiceRecordVolume() {
        return PushToTalkUtil.getInstance(MessagingApi.getContext()).getMaxAmplitude();
    }

    /**
     * Starts voice record.
     * @return path of the .amr file, or null if recording could not be started.
     */
    public String startRecordVoice() {
        // The file name is the current time in milliseconds, for example 123456.amr, stored under
        // the receivedPtt folder.
        String fileName = Long.toString(System.currentTimeMillis()) + ".amr";
        String path = SysApi.DEFAULT_FILE_STORED_LOCATION + "/" + "receivedPtt" + "/" + fileName;
        File file = new File(path);
        // mkdirs also returns false when the folder already exists. That case is only logged, and
        // recording is still attempted.
        if (!file.exists()) {
            if(!file.getParentFile().mkdirs()) {
                LogApi.i(TAG, "startRecordVoice() mkdirs");
            }
        }

        // Null tells the caller that no recording was started. Otherwise the returned path is what
        // cancelRecordVoice expects later.
        if (!PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStart(path)) {
            return null;
        }
        return path;
    }

    /**
     * Stops and cancel voice record.
     * @param fileName file name
     */
    public void cancelRecordVoice(String fileName) {
        PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStopAndDelete(fileName);
    }

    /**
     * Stops record voice.
     */
    public void stopRecordVoice() {
        PushToTalkUtil.getInstance(MessagingApi.getContext()).rec4PttStop();
    }
    
    public boolean isGroup() {
        return chatType == 2;
    }

    /**
     * the conversation is top or not
     */
    public boolean isTop() {
        // Top state is kept per ext type and thread id, and a weight of -1 means the conversation
        // is not on top. An unresolved thread is never on top.
        return threadId > 0 && TopConversation.getWeight(getExtType(), threadId).intValue() != -1;
    }

    /**
     * set the conversation as top
     */
    public void toggleTop() {
        // Does nothing until the conversation has a resolved threadId.
        if (threadId > 0) {
        	TopConversation.setTopConversation(getExtType(), threadId);
        }
    }
    
    /**
     * A group chat (chatType 2) is keyed as EXT_TYPE_GROUP_MESSAGE; every other chat type is keyed
     * as EXT_TYPE_MESSAGE.
     */
    protected int getExtType() {
        return chatType == 2 ? ConversationEntry.EXT_TYPE_GROUP_MESSAGE : ConversationEntry.EXT_TYPE_MESSAGE;
    }

    private List<Message> getMessages(long keyId, int limitCount) {
        return getMessages(keyId, limitCount, false);
    }
    
    /**
     * Resolves the thread lazily and keeps the result in threadId. Only single chats can be looked
     * up by numbers. A group chat without a thread id, or a failed lookup, returns a new empty
     * list instead of null.
     */
    private List<Message> getMessages(long keyId, int limitCount, boolean isAsc) {
        if (threadId <= 0) {
            if (!isGroup()) {
                threadId = MessageTable.getConversationIdByAddress(numbers);
            } 
            
            if (threadId <= 0) {
                LogApi.d(TAG, "getMessages threadId is -1");
                return new ArrayList<Message>();
            }
        }

        return MessageTable.getMessageList(threadId, chatType, keyId, limitCount, isAsc);
    }
}
