/*
 * Represents one group chat thread and turns calls on it into requests to the shared Messaging
 * instance and into reads and writes of the message and group tables. Every send method follows
 * one path: return null for an empty groupName, get Messaging, run the size checks for file kinds,
 * start the send, then look the stored message back up in MessageTable by the returned id so the
 * caller gets that record. The AsFailed variants take the same path but call the matching
 * ...AsFail requests instead. groupName is the identifier every Messaging request uses, and
 * threadId is the key for database updates, drafts, member lookups and searches. The static
 * factories resolve a thread id from a group id, chat URI or message, then load the conversation
 * from ConversationTable.
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.pubgroup.PubGroupTable;
import com.huawei.sci.SciCfg;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chat kind of Conversation; both constructors set chatType to 2, the same value the send
 * methods pass to getMessageByMessageId.
 */
public class GroupConversation extends Conversation {
    /**
     * Points at GroupMessageTable's content URI; the field is static and not final, so reassigning
     * it changes the value for every user of the class.
     */
    public static Uri MESSAGE_CONTENT_URI = GroupMessageTable.CONTENT_URI;

    protected static final String Log_TAG_Head = "IM_";

    /**
     * Group topic returned by getTopic; updateTopic replaces it only after the subject update
     * request has been issued.
     */
    private String subject;

    /**
     * Group identifier passed to every Messaging request; send methods return null and
     * sendComposing does nothing while it is empty.
     */
    private String groupName;

    /**
     * A non-empty value makes isPermanent true, and it is the key getPubGroupConversationUri uses
     * to find the chat group entry.
     */
    private String globalGroupId;

    /**
     * Compared with myAddr in isOwner.
     */
    private String ownerAddr;

    private String chairMan;

    private int memberCount;

    /**
     * Own address, loaded from MessageTable the first time isOwner finds it empty and reused
     * afterwards.
     */
    private String myAddr;

    /**
     * Status code read by isInvalid: 0, 3 and 4 count as invalid, any other value as valid.
     */
    private int status;

    /**
     * 1 means saved to contacts and 0 means not saved; isSavedToContact checks for exactly 1.
     */
    private int isSavedToContact;

    /**
     * Starts at 1 in the no-argument constructor and is set to 0 by hideFromConversationList.
     */
    private int isDispInChatList;

    private static final String TAG = "IM_GroupConversation";

    private static final long serialVersionUID = 3686619113249236683L;

    /**
     * Defaults for an empty group: not saved to contacts and shown in the chat list; groupName and
     * threadId stay unset until the protected setters or inherited fields are filled.
     */
    protected GroupConversation() {
        this.chatType = 2;
        this.isSavedToContact = 0;
        this.isDispInChatList = 1;
    }

    /**
     * groupID becomes groupName; lastMsg, msgCount, unReadMsgCount and threadId are inherited
     * Conversation fields filled here, and topic and globalGroupId go through their setters.
     */
    protected GroupConversation(String groupID, String topic, String globalGroupId, Message lastMsg, int msgCount, int unReadMsgCount, long threadId, int status, int isSavedToContact, int isDispInChatList) {
        this.chatType = 2;
        this.groupName = groupID;
        this.lastMsg = lastMsg;
        this.msgCount = msgCount;
        this.unReadMsgCount = unReadMsgCount;
        this.threadId = threadId;
        this.status = status;
        this.isSavedToContact = isSavedToContact;
        this.isDispInChatList = isDispInChatList;
        setSubject(topic);
        setGlobalGroupId(globalGroupId);
    }

    public TextMessage sendText(String text) {
        return sendText(text, null);
    }

    /**
     * Returns null when groupName is empty or Messaging is unavailable; otherwise the id from
     * sendGroupTextMessage is read back from MessageTable with chat type 2 and returned as a
     * TextMessage.
     */
    public TextMessage sendText(String text, Intent intent) {
        if (TextUtils.isEmpty(this.groupName)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null) {
            long messageID = mMessaging.sendGroupTextMessage(this.groupName, text, intent);
            TextMessage textMsg = (TextMessage) MessageTable.getInstance().getMessageByMessageId(messageID, 2);
            return textMsg;
        }

        return null;
    }

    public LocationMessage sendLocation(double latitude, double longitude, String locationName, String label) {
        if (TextUtils.isEmpty(this.groupName)) {
            return null;
        }

        // Builds the location as a map URL; for example latitude 1.5, longitude 2.5 and title "A"
        // with an empty label give "...?q=1.5,2.5&version=1.0&title=A".
        StringBuilder locBdr = new StringBuilder("http://maps.google.com/?q=");

        locBdr.append(latitude);
        locBdr.append(",");
        locBdr.append(longitude);
        locBdr.append("&version=1.0");

        // Title and subtitle parameters are appended only when non-empty, so a missing name leaves
        // just the coordinates and version.
        if (!TextUtils.isEmpty(locationName)) {
            locBdr.append("&title=");
            locBdr.append(locationName);
        }
        if (!TextUtils.isEmpty(label)) {
            locBdr.append("&subTitle=");
            locBdr.append(label);
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null) {
            long msgId = mMessaging.sendGroupLocationMessage(this.groupName, locBdr.toString(), -1);
            LocationMessage locMessage = (LocationMessage) MessageTable.getInstance().getMessageByMessageId(msgId, 2);
            return locMessage;
        } else {
            return null;
        }
    }

    public ImageMessage sendImage(String imageFile) {
        return sendImage(imageFile, null);
    }

    public ImageMessage sendImage(String imageFile, String previewFile) {
        // Logs the requested path and group before any check, so rejected calls are logged too.
        LogApi.d("IM_GroupConversation", "sendImage() imageFile:" + imageFile + ",groupName:" + this.groupName);
        // Both the group and the image path must be non-empty; previewFile may be null, which the
        // one-argument overload passes.
        if (TextUtils.isEmpty(this.groupName) || TextUtils.isEmpty(imageFile)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging == null) {
            return null;
        }
        // checGroupkShareFileError gets true only for images and false for every other kind here;
        // a true result from either check stops the send before any transfer starts.
        if (MessagingApi.checGroupkShareFileError(imageFile, true) || MessagingApi.checkPreviewFileSizeError(previewFile)) {
            return null;
        }
        // A null session means no transfer was started, so there is no record to look up.
        IFileTransferSession itrs = mMessaging.transferGroupImageFile(this.groupName, imageFile, -1, previewFile);
        if (itrs == null) {
            return null;
        }

        try {
            // The session id is used as the record id of the stored file message; getSessionId can
            // throw RemoteException, which ends in the null return below.
            ImageMessage imgMsg = (ImageMessage) MessageTable.getInstance().getFileMessageByRecordId(itrs.getSessionId());

            if (imgMsg != null) {
                // Overwrites the local time on the returned object with the current time; a null
                // lookup result is returned as null.
                imgMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return imgMsg;
        } catch (RemoteException e) {
            // session id unavailable: no message to return
        }

        return null;
    }

    /**
     * Same steps as sendImage except that no preview check runs, and duration is passed through
     * unchanged to the voice transfer.
     */
    public VoiceMessage sendVoice(String voicePath, int duration) {
        if (TextUtils.isEmpty(this.groupName) || TextUtils.isEmpty(voicePath)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging == null) {
            return null;
        }
        if (MessagingApi.checGroupkShareFileError(voicePath, false)) {
            return null;
        }
        IFileTransferSession itrs = mMessaging.transferGroupPttFile(this.groupName, voicePath, duration, -1);
        if (itrs == null) {
            return null;
        }

        try {
            VoiceMessage voiceMsg = (VoiceMessage) MessageTable.getInstance().getFileMessageByRecordId(itrs.getSessionId());

            if (voiceMsg != null) {
                voiceMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return voiceMsg;
        } catch (RemoteException e) {
            // session id unavailable: no message to return
        }
        return null;
    }

    public VcardMessage sendVcard(String vCardPath) {
        return sendVcard(vCardPath, null);
    }

    /**
     * Same steps as sendImage, using the non-image file check and transferGroupVcardFile.
     */
    public VcardMessage sendVcard(String vCardPath, String previewFile) {
        if (TextUtils.isEmpty(this.groupName) || TextUtils.isEmpty(vCardPath)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging == null) {
            return null;
        }
        if (MessagingApi.checGroupkShareFileError(vCardPath, false) || MessagingApi.checkPreviewFileSizeError(previewFile)) {
            return null;
        }
        IFileTransferSession itrs = mMessaging.transferGroupVcardFile(this.groupName, vCardPath, -1, previewFile);
        if (itrs == null) {
            return null;
        }
        try {
            VcardMessage vcardMsg = (VcardMessage) MessageTable.getInstance().getFileMessageByRecordId(itrs.getSessionId());

            if (vcardMsg != null) {
                vcardMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return vcardMsg;
        } catch (RemoteException e) {
            // session id unavailable: no message to return
        }
        return null;
    }

    public FileMessage sendFile(String filePath) {
        return sendFile(filePath, null);
    }

    /**
     * Same steps as sendImage, using the non-image file check and transferGroupFile.
     */
    public FileMessage sendFile(String filePath, String previewFile) {
        if (TextUtils.isEmpty(this.groupName) || TextUtils.isEmpty(filePath)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging == null) {
            return null;
        }
        if (MessagingApi.checGroupkShareFileError(filePath, false) || MessagingApi.checkPreviewFileSizeError(previewFile)) {
            return null;
        }
        IFileTransferSession itrs = mMessaging.transferGroupFile(this.groupName, filePath, -1, previewFile);
        if (itrs == null) {
            return null;
        }
        try {
            // No cast here: whatever FileMessage is stored under the record id is returned as is.
            FileMessage attachMsg = MessageTable.getInstance().getFileMessageByRecordId(itrs.getSessionId());

            if (attachMsg != null) {
                attachMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return attachMsg;
        } catch (RemoteException e) {
            // session id unavailable: no message to return
        }
        return null;
    }

    public VideoMessage sendVideo(String videoFile) {
        return sendVideo(videoFile, null);
    }

    /**
     * Same steps as sendImage, using the non-image file check and transferGroupVideoFile.
     */
    public VideoMessage sendVideo(String videoFile, String previewFile) {
        if (TextUtils.isEmpty(this.groupName) || TextUtils.isEmpty(videoFile)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging == null) {
            return null;
        }
        if (MessagingApi.checGroupkShareFileError(videoFile, false) || MessagingApi.checkPreviewFileSizeError(previewFile)) {
            return null;
        }
        IFileTransferSession itrs = mMessaging.transferGroupVideoFile(this.groupName, videoFile, -1, previewFile);
        if (itrs == null) {
            return null;
        }
        try {
            VideoMessage videoMsg = (VideoMessage) MessageTable.getInstance().getFileMessageByRecordId(itrs.getSessionId());

            if (videoMsg != null) {
                videoMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return videoMsg;
        } catch (RemoteException e) {
            // session id unavailable: no message to return
        }
        return null;
    }

    public String getGroupID() {
        return this.groupName;
    }

    protected void setGroupID(String id) {
        this.groupName = id;
    }

    /**
     * True exactly when globalGroupId is non-empty.
     */
    public boolean isPermanent() {
        if (!TextUtils.isEmpty(this.globalGroupId))
            return true;
        return false;
    }

    /**
     * Status 4 first asks Messaging, obtained with the application context, to leave the group and
     * then falls through to the invalid case, so this check has a side effect for that status; 0
     * and 3 are invalid with no request sent.
     */
    public boolean isInvalid() {
        boolean isInvalid = false;
        switch (this.status) {
            case 4:
                Messaging.getInstance(MessagingApi.getContext()).leaveGroup(this.groupName);
            case 0:
            case 3:
                isInvalid = true;
                break;
        }
        LogApi.d("IM_GroupConversation", "isInvalid() status:" + this.status);

        return isInvalid;
    }

    protected void setGlobalGroupId(String id) {
        this.globalGroupId = id;
    }

    public String getTopic() {
        return this.subject;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGlobalGroupId() {
        return this.globalGroupId;
    }

    protected String getOwnerAddr() {
        return this.ownerAddr;
    }

    /**
     * Returns true when no own address could be loaded, because a null myAddr short-circuits the
     * comparison; otherwise the group is owned only if myAddr equals ownerAddr.
     */
    public boolean isOwner() {
        if (TextUtils.isEmpty(this.myAddr)) {
            this.myAddr = MessageTable.getInstance().getMyAddress();
        }

        return (this.myAddr == null) || (this.myAddr.equals(this.ownerAddr));
    }

    public boolean isSavedToContact() {
        if (this.isSavedToContact == 1) {
            return true;
        }
        return false;
    }

    /**
     * The field is set before the database write and keeps its new value even when the update
     * returns false.
     */
    public boolean saveToContact() {
        this.isSavedToContact = 1;
        return MessageTable.getInstance().updateChatGroupIsSavedToContact(this.threadId, this.isSavedToContact);
    }

    /**
     * Same as saveToContact but writes 0; the field changes even if the update fails.
     */
    public boolean deleteFromContact() {
        this.isSavedToContact = 0;
        return MessageTable.getInstance().updateChatGroupIsSavedToContact(this.threadId, this.isSavedToContact);
    }

    /**
     * Only hides the thread via the database flag; the group itself is not left.
     */
    public boolean hideFromConversationList() {
        this.isDispInChatList = 0;
        return MessageTable.getInstance().updateChatGroupIsDispInChatList(this.threadId, this.isDispInChatList);
    }

    protected void setOwnerAddr(String owner) {
        this.ownerAddr = owner;
    }

    public int getMemberCount() {
        return this.memberCount;
    }

    protected void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Exits the group with the flag set to true and also drops this thread from the
     * top-conversation list.
     */
    public void remove() {
        Messaging.getInstance().exitGroup(this.groupName, true, this.threadId);
        TopConversation.removeTopConversation(getExtType(), this.threadId);
    }

    /**
     * The isDelChatHistory flag passed to exitGroup is true only when SciCfg reports SDK version
     * 0; unlike remove, the top-conversation entry is left alone.
     */
    public void exit() {
        boolean isDelChatHistory = SciCfg.getSdkVersion() == 0;
        if (isDelChatHistory)
            Messaging.getInstance().exitGroup(this.groupName, true, this.threadId);
        else {
            Messaging.getInstance().exitGroup(this.groupName, false, this.threadId);
        }
    }

    /**
     * Returns 0 whatever the clear request does.
     */
    public int removeAllMessage() {
        Messaging.getInstance().clearGroupChatHistory(this.groupName, this.threadId);
        return 0;
    }

    /**
     * Members are deduplicated by number first; nothing is sent for a null or empty list.
     */
    public void addMembers(List<PeerInfo> members) {
        List parts = getParticipants(members);
        if ((parts == null) || (parts.isEmpty())) {
            return;
        }
        Messaging.getInstance().addParticipants(this.groupName, parts);
    }

    public void addMembersByNumList(List<String> numList) {
        List parts = getParticipantsNum(numList);
        if ((parts == null) || (parts.isEmpty())) {
            return;
        }
        Messaging.getInstance().addParticipants(this.groupName, parts);
    }

    /**
     * Empty topics are ignored; the local subject is replaced right after the request is issued,
     * without waiting for a result.
     */
    public void updateTopic(String group) {
        if (TextUtils.isEmpty(group))
            return;
        Messaging.getInstance().updateGroupSubject(this.groupName, group);
        this.subject = group;
    }

    /**
     * Returns null without contacting Messaging when there are no members; otherwise returns
     * whatever initiateGroupChat returns.
     */
    public static String createGroup(String topic, List<PeerInfo> members) {
        List participants = getParticipants(members);
        if ((participants == null) || (participants.isEmpty()))
            return null;
        return Messaging.getInstance().initiateGroupChat(topic, participants);
    }

    public static String createGroupByNumList(String topic, List<String> numList) {
        List participants = getParticipantsNum(numList);
        // Checking numList here gives the same result as checking participants, because
        // getParticipantsNum returns null exactly for a null or empty list and otherwise holds at
        // least one entry.
        if ((numList == null) || (numList.isEmpty()))
            return null;
        return Messaging.getInstance().initiateGroupChat(topic, participants);
    }

    /**
     * Keeps the first member for each number; for example numbers [x, y, x] give two participants,
     * x with the first entry's name, then y.
     */
    private static List<Participant> getParticipants(List<PeerInfo> members) {
        if ((members == null) || (members.isEmpty()))
            return null;
        List parts = new ArrayList(members.size());
        List numLst = new ArrayList(members.size());

        for (PeerInfo peer : members) {
            // Numbers are compared with equals, so two null numbers count as duplicates and only
            // the first is kept.
            if (numLst.contains(peer.getNumber())) {
                continue;
            }
            numLst.add(peer.getNumber());
            parts.add(new Participant(peer.getName(), peer.getNumber()));
        }

        return parts;
    }

    /**
     * Same deduplication as getParticipants, but each participant gets a null name because only
     * numbers are known.
     */
    private static List<Participant> getParticipantsNum(List<String> numList) {
        if ((numList == null) || (numList.isEmpty()))
            return null;
        List parts = new ArrayList(numList.size());
        List numLst = new ArrayList(numList.size());

        for (String num : numList) {
            if (numLst.contains(num)) {
                continue;
            }
            numLst.add(num);
            parts.add(new Participant(null, num));
        }

        return parts;
    }

    /**
     * The long duration is cast to int before the request; the id returned by the AsFail call is
     * used directly as the record id, so no remote call or RemoteException handling is involved.
     */
    public VoiceMessage sendVoiceAsFailed(String voicePath, long duration) {
        if (TextUtils.isEmpty(this.groupName)) {
            return null;
        }
        if (TextUtils.isEmpty(voicePath)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null) {
            long messageID = mMessaging.transferGroupPttFileAsFail(this.groupName, voicePath, (int) duration);
            VoiceMessage voiceMsg = (VoiceMessage) MessageTable.getInstance().getFileMessageByRecordId(messageID);
            return voiceMsg;
        }

        return null;
    }

    public VideoMessage sendVideoAsFailed(String videoPath) {
        if (TextUtils.isEmpty(this.groupName)) {
            return null;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null) {
            long messageID = mMessaging.transferGroupVideoFileAsFail(this.groupName, videoPath);
            VideoMessage videoMsg = (VideoMessage) MessageTable.getInstance().getFileMessageByRecordId(messageID);
            if (videoMsg != null) {
                videoMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return videoMsg;
        }

        return null;
    }

    public FileMessage sendFileAsFailed(String filePath) {
        return sendFileAsFailed(filePath, null);
    }

    /**
     * Unlike sendFile, the size checks run before Messaging is fetched.
     */
    public FileMessage sendFileAsFailed(String filePath, String previewFile) {
        if (TextUtils.isEmpty(this.groupName)) {
            return null;
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (MessagingApi.checGroupkShareFileError(filePath, false) || MessagingApi.checkPreviewFileSizeError(previewFile)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null) {
            long messageID = mMessaging.transferGroupFileAsFail(this.groupName, filePath, previewFile);
            FileMessage attachMsg = MessageTable.getInstance().getFileMessageByRecordId(messageID);
            if (attachMsg != null) {
                attachMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return attachMsg;
        }

        return null;
    }

    public VcardMessage sendVcardAsFailed(String filePath) {
        return sendVcardAsFailed(filePath, null);
    }

    public VcardMessage sendVcardAsFailed(String filePath, String previewFile) {
        if (TextUtils.isEmpty(this.groupName)) {
            return null;
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (MessagingApi.checGroupkShareFileError(filePath, false) || MessagingApi.checkPreviewFileSizeError(previewFile)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null) {
            long messageID = mMessaging.transferGroupVcardFileAsFail(this.groupName, filePath, previewFile);
            VcardMessage vcardMsg = (VcardMessage) MessageTable.getInstance().getFileMessageByRecordId(messageID);
            if (vcardMsg != null) {
                vcardMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return vcardMsg;
        }

        return null;
    }

    public ImageMessage sendImageAsFailed(String path) {
        if (TextUtils.isEmpty(this.groupName)) {
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null) {
            long messageID = mMessaging.transferGroupImageFileAsFail(this.groupName, path);
            ImageMessage imgMsg = (ImageMessage) MessageTable.getInstance().getFileMessageByRecordId(messageID);
            if (imgMsg != null) {
                imgMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return imgMsg;
        }

        return null;
    }

    /**
     * Only groupName is checked; the text may be empty.
     */
    public TextMessage sendTextAsFailed(String text) {
        if (TextUtils.isEmpty(this.groupName)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null) {
            long messageID = mMessaging.sendGroupTextMessageAsFail(this.groupName, text);
            TextMessage textMsg = (TextMessage) MessageTable.getInstance().getMessageByMessageId(messageID, 2);
            return textMsg;
        }

        return null;
    }

    public LocationMessage sendLocationAsFailed(double latitude, double longitude, String locationName, String label) {
        if (TextUtils.isEmpty(this.groupName)) {
            return null;
        }
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null) {
            // Builds the same map URL as sendLocation.
            StringBuilder locBdr = new StringBuilder("http://maps.google.com/?q=");
            locBdr.append(latitude);
            locBdr.append(",");
            locBdr.append(longitude);
            locBdr.append("&version=1.0");

            if (!TextUtils.isEmpty(locationName)) {
                locBdr.append("&title=");
                locBdr.append(locationName);
            }
            if (!TextUtils.isEmpty(label)) {
                locBdr.append("&subTitle=");
                locBdr.append(label);
            }

            long messageId = mMessaging.sendGroupLocationMessageAsFail(this.groupName, locBdr.toString());
            LocationMessage locMsg = (LocationMessage) MessageTable.getInstance().getMessageByMessageId(messageId, 2);
            return locMsg;
        } else {
            return null;
        }
    }

    /**
     * Marks every message in this thread as read; getThreadId comes from Conversation.
     */
    public void read() {
        GroupMessageTable.markAllMessageStatusAsRead(null, getThreadId());
    }

    /**
     * Returns true regardless of what addGroupDraftMessage does.
     */
    public boolean saveDraft(String content) {
        GroupMessageTable.addGroupDraftMessage(this.threadId, content);
        return true;
    }

    /**
     * When a draft exists, its key id is stored in the inherited msgKeyId field before its body is
     * returned; with no draft the result is null and msgKeyId keeps its old value.
     */
    public String getDraft() {
        TextMessage textMessage = GroupMessageTable.getGroupDraftMessageByThreadId(null, getThreadId());
        if (textMessage != null) {
            this.msgKeyId = textMessage.getKeyId();
            return textMessage.getBody();
        } else {
            return null;
        }
    }

    /**
     * Returns true regardless of whether a draft existed.
     */
    public boolean removeDraft() {
        GroupMessageTable.delGroupDraftMessageByThreadId(null, getThreadId());
        return true;
    }

    /**
     * Member numbers are read from the table by threadId, not from the network.
     */
    public List<String> getMembers() {
        return GroupMessageTable.getGroupMemberNumbers(this.threadId);
    }

    /**
     * true registers this group as active in Messaging and false removes it.
     */
    public void setIsActive(boolean isActive) {
        if (isActive) {
            Messaging.getInstance().registerActiveGroup(this.groupName);
        } else {
            Messaging.getInstance().removeActiveGroup(this.groupName);
        }
    }

    /**
     * Makes the same leaveGroup request that isInvalid makes for status 4.
     */
    public void releaseResource() {
        Messaging.getInstance().leaveGroup(this.groupName);
    }

    /**
     * Looks the conversation up by the message's key id.
     */
    public static GroupConversation getConversationByMessage(Message message) {
        return ConversationTable.getGroupConversation(message.getKeyId());
    }

    /**
     * Two-step lookup: group id to thread id, then thread id to conversation.
     */
    public static GroupConversation getConversationByGroupId(String groupId) {
        long threadId = GroupMessageTable.getGroupThreadIdByName(null, groupId);
        return ConversationTable.getGroupConversation(threadId, null);
    }

    public static GroupConversation getConversationByUri(String contactString) {
        long threadId = GroupMessageTable.getGroupThreadIdByChatUri(null, contactString);
        return ConversationTable.getGroupConversation(threadId, null);
    }

    /**
     * Returns the chat URI only when a chat group entry exists for globalGroupId and PubGroupTable
     * knows that URI; otherwise null, and isGroupExist is still called with a null URI when no
     * entry was found.
     */
    public String getPubGroupConversationUri() {
        ChatGroupEntry chatGroupEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(this.globalGroupId);
        String pubGroupUri = null;
        if (chatGroupEntry != null) {
            pubGroupUri = chatGroupEntry.getChatUri();
        }
        if (PubGroupTable.getInstance().isGroupExist(pubGroupUri)) {
            return pubGroupUri;
        }
        return null;
    }

    /**
     * Does nothing when groupName is empty or Messaging is unavailable.
     */
    public void sendComposing() {
        if (TextUtils.isEmpty(this.groupName))
            return;
        Messaging mMessaging = Messaging.getInstance();
        if (mMessaging != null)
            mMessaging.sendGroupComposingStatus(this.groupName);
    }

    /**
     * Searches only this thread; keyword, searchFromTo, message and limit are passed to
     * MessageTable unchanged.
     */
    public List<Message> searchMessage(String keyword, ArrayList<String> searchFromTo, Message message, int limit) {
        return MessageTable.searchGroupMessages(this.threadId, keyword, searchFromTo, message, limit);
    }

    public String getChairMan() {
        return this.chairMan;
    }

    protected void setChairMan(String chairMan) {
        this.chairMan = chairMan;
    }
}
