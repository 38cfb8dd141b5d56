/*
 * Wraps one 1-1 conversation, keyed by its SMS thread id and the peer number, with chat type 1.
 * Removal, reading and drafts act on the thread through ConversationTable and MessageTable. Each
 * send hands the number and content to Messaging, then reads the new row back: text and location
 * by message id, images, voice, vcards, video and files by file record id. The row is cast to the
 * matching message subclass; a non-positive id or a RemoteException gives null instead.
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * One-to-one conversation with one number over one thread of the SMS store. Sends go through
 * Messaging's 1-1 paths; the returned message is read back from the store, or null.
 */
public class MessageConversation extends Conversation {
    private static final long serialVersionUID = 1L;

    /** The rows of 1-1 conversations; set again by SmsTable.setAuth when the store changes. */
    public static Uri MESSAGE_CONTENT_URI = SmsTable.Sms.CONTENT_URI;

    protected MessageConversation() {
        // Chat type 1 marks 1-1 rows, matching Message.read and the lookups below that pass 1.
        this.chatType = 1;
    }

    protected MessageConversation(String number, Message lastMsg, int msgCount, int unReadMsgCount, long threadId) {
        this.chatType = 1;
        this.numbers = number;
        this.lastMsg = lastMsg;
        this.msgCount = msgCount;
        this.unReadMsgCount = unReadMsgCount;
        this.threadId = threadId;
    }

    private static Message byMessageId(long msgId) {
        // An id of zero or less is taken as no message and gives null without touching the table.
        return msgId <= 0 ? null : MessageTable.getInstance().getMessageByMessageId(msgId, 1);
    }

    private static FileMessage byRecordId(IFileTransferSession session) {
        try {
            // The session's id is used as the file record id; a null session or a RemoteException
            // from the remote call gives null.
            return session == null ? null : MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
        } catch (RemoteException e) {
            return null;
        }
    }

    private static FileMessage byRecordId(long recordId) {
        return recordId <= 0 ? null : MessageTable.getInstance().getFileMessageByRecordId(recordId);
    }

    private static String location(double latitude, double longitude, String title, String label) {
        // Builds the map link stored as a location message's body; title and label are appended
        // only when non-empty. Example: latitude 1.5, longitude 2.5, title "Home" and an empty
        // label give q=1.5,2.5&version=1.0&title=Home after the base.
        StringBuilder locBdr = new StringBuilder("http://maps.google.com/?q=");
        locBdr.append(latitude).append(",").append(longitude).append("&version=1.0");
        if (!TextUtils.isEmpty(title)) {
            locBdr.append("&title=").append(title);
        }
        if (!TextUtils.isEmpty(label)) {
            locBdr.append("&subTitle=").append(label);
        }
        return locBdr.toString();
    }

    public void remove() {
        // Deletes the thread's rows and also drops it from the top conversation list, unlike
        // removeAllMessage, which keeps that entry and returns the deleted count.
        ConversationTable.deleteConversation(MessagingApi.getContext(), this.threadId);
        TopConversation.removeTopConversation(getExtType(), this.threadId);
    }

    public int removeAllMessage() {
        return ConversationTable.deleteConversation(MessagingApi.getContext(), this.threadId);
    }

    public void read() {
        MessageTable.markAllSysMessageStatusAsRead(MessagingApi.getContext(), this.threadId);
    }

    public String getDraft() {
        TextMessage draft = MessageTable.getDraftByConversationId(this.threadId);
        return draft == null ? null : draft.getBody();
    }

    public boolean saveDraft(String draft) {
        // Clearing first keeps at most one draft per thread.
        removeDraft();
        return MessageTable.addDraftMessage(MessagingApi.getContext(), draft, this.numbers, this.threadId);
    }

    public boolean removeDraft() {
        TextMessage draft = MessageTable.getDraftByConversationId(this.threadId);
        // Gives false when the thread has no draft, without any delete.
        return draft != null && MessageTable.delDraftByAddressById(draft.getKeyId());
    }

    public TextMessage sendText(String text) {
        return sendText(text, null);
    }

    public TextMessage sendText(String text, Intent intent) {
        // The intent goes to Messaging unchanged; sendText(text) passes null.
        return (TextMessage) byMessageId(Messaging.getInstance().sendTextMessageNew(this.numbers, text, intent));
    }

    public TextMessage sendTextAsFailed(String text) {
        // Stores the text as an outgoing message already marked failed, then returns that row.
        return (TextMessage) byMessageId(Messaging.getInstance().addOutgoingAndMarkStatusAsFailure(this.numbers, text));
    }

    public LocationMessage sendLocation(double latitude, double longitude, String label, String addressString) {
        // Note the order: addressString becomes the link's title and label its subTitle.
        String url = location(latitude, longitude, addressString, label);
        return (LocationMessage) byMessageId(Messaging.getInstance().sendLocationMessage(this.numbers, url));
    }

    public LocationMessage sendLocationAsFailed(double latitude, double longitude, String label, String addressString) {
        String url = location(latitude, longitude, addressString, label);
        return (LocationMessage) byMessageId(
                Messaging.getInstance().addLocationAndMarkStatusAsFailure(this.numbers, url));
    }

    public ImageMessage sendImage(String imageUri) {
        return sendImage(imageUri, null);
    }

    public ImageMessage sendImage(String imageUri, String format) {
        // File-based sends return a file record, so the row is read back by record id.
        return (ImageMessage) byRecordId(Messaging.getInstance().transferImageFile(this.numbers, imageUri, -1, format));
    }

    public ImageMessage sendImageAsFailed(String imageUri) {
        // The failed-share path takes the message type: 5 here for image, and below 6 voice, 7
        // video, 8 vcard and 4 file, the same codes Message uses.
        return (ImageMessage) byRecordId(
                Messaging.getInstance().transferShareFileAsFailed(this.numbers, imageUri, -1, 5, null));
    }

    public VoiceMessage sendVoice(String path, int duration) {
        return (VoiceMessage) byRecordId(Messaging.getInstance().transferPttFile(this.numbers, path, duration, -1));
    }

    public VoiceMessage sendVoiceAsFailed(String path, long duration) {
        return (VoiceMessage) byRecordId(
                Messaging.getInstance().transferShareFileAsFailed(this.numbers, path, -1, 6, null));
    }

    public VcardMessage sendVcard(String path) {
        return sendVcard(path, null);
    }

    public VcardMessage sendVcard(String path, String format) {
        return (VcardMessage) byRecordId(Messaging.getInstance().transferVcardFile(this.numbers, path, -1, format));
    }

    public VcardMessage sendVcardAsFailed(String path) {
        return sendVcardAsFailed(path, null);
    }

    public VcardMessage sendVcardAsFailed(String path, String format) {
        return (VcardMessage) byRecordId(
                Messaging.getInstance().transferShareFileAsFailed(this.numbers, path, -1, 8, format));
    }

    public VideoMessage sendVideo(String path) {
        return sendVideo(path, null);
    }

    public VideoMessage sendVideo(String path, String format) {
        return (VideoMessage) byRecordId(Messaging.getInstance().transferVideoFile(this.numbers, path, -1, format));
    }

    public VideoMessage sendVideoAsFailed(String path) {
        return (VideoMessage) byRecordId(
                Messaging.getInstance().transferShareFileAsFailed(this.numbers, path, -1, 7, null));
    }

    public FileMessage sendFile(String path) {
        return sendFile(path, null);
    }

    public FileMessage sendFile(String path, String format) {
        // FileMessage is what the lookup returns, so no cast is needed.
        return byRecordId(Messaging.getInstance().transferFile(this.numbers, path, -1, format));
    }

    public FileMessage sendFileAsFailed(String path) {
        return sendFileAsFailed(path, null);
    }

    public FileMessage sendFileAsFailed(String path, String format) {
        return byRecordId(Messaging.getInstance().transferShareFileAsFailed(this.numbers, path, -1, 4, format));
    }
}
