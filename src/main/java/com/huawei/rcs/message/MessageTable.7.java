package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps stored message, file transfer and status codes to Message objects and back. It reads rows
 * through a ContentResolver and builds lists per conversation.
 */
public class MessageTable {
    private static Logger logger = Logger.getLogger(TAG);
    /**
     * Shared by all instances and used without a null check by getUnreadFileMessage and
     * getFileTransferEntryByGlobalTransId, so it must be assigned before either runs. The other
     * queries use the resolver from the passed Context.
     */
    static ContentResolver mContentResolver;

    /**
     * Unknown types map to "", which fillMessageListByCursor treats as a request for SMS rows. So
     * type 0 fetches SMS rather than nothing.
     */
    protected static String mapMessageTypeToService(int messageType) {
        String strService = "";
        switch(messageType) {
        case 1:
            strService = "rcs.im";
            break;
        case 4:
            strService = "rcs.file";
            break;
        case 5:
            strService = "rcs.image";
            break;
        case 6:
            strService = "rcs.ptt";
            break;
        case 8:
            strService = "rcs.vcard";
            break;
        case 7:
            strService = "rcs.video";
            break;
        case 2:
            strService = "rcs.sysim";
            break;
        case 3:
            strService = "rcs.location";
            break;
        case 17:
            strService = "rcs.ipsms";
            break;
        case 18:
            strService = "rcs.im.offline_store";
            break;
        case 19:
            strService = "rcs.im.offline_sms";
            break;
        case 20:
            strService = "rcs.im.force_sms";
            break;
        default:
            break ;
        }
        return strService;
    }

    // Returns {messageType, peerType} for a group message type.
    protected static int[] mapGroupMsgTypeToMessageType(int groupMsgType) {
        // Group types not listed fall back to {10, 0}.
        int messageType = 10;
        int peerType = 0;
        switch(groupMsgType) {
        case 1:
            messageType = 1;
            peerType = 0;
            break;
        case 3:
            // Group type 3 yields message type -1, which no service mapping here accepts.
            messageType = -1;
            peerType = 1;
            break;
        case 4:
            messageType = 1;
            peerType = 1;
            break;
        case 30:
            messageType = 16;
            peerType = 0;
            break;
        case 50:
            messageType = 11;
            peerType = 0;
            break;
        case 51:
            messageType = 12;
            peerType = 0;
            break;
        case 52:
            messageType = 13;
            peerType = 0;
            break;
        case 60:
            messageType = 14;
            peerType = 0;
            break;
        case 61:
            messageType = 15;
            peerType = 0;
            break;
        // From 100 to 111 the codes come in pairs: the even code gives peer type 1 and the odd
        // code peer type 0. Example: 102 -> {5, 1}, 103 -> {5, 0}.
        case 100:
            messageType = 4;
            peerType = 1;
            break;
        case 101:
            messageType = 4;
            peerType = 0;
            break;
        case 102:
            messageType = 5;
            peerType = 1;
            break;
        case 103:
            messageType = 5;
            peerType = 0;
            break;
        case 104:
            messageType = 6;
            peerType = 1;
            break;
        case 105:
            messageType = 6;
            peerType = 0;
            break;
        case 106:
            messageType = 8;
            peerType = 1;
            break;
        case 107:
            messageType = 8;
            peerType = 0;
            break;
        case 108:
            messageType = 3;
            peerType = 1;
            break;
        case 109:
            messageType = 3;
            peerType = 0;
            break;
        case 110:
            messageType = 7;
            peerType = 1;
            break;
        case 111:
            messageType = 7;
            peerType = 0;
            break;
        default:
            break;
        }

        return new int[]{messageType, peerType};
    }

    /**
     * Every branch overwrites the initial 32; unknown transfer statuses become 2. Example: status
     * 3 gives 16 when incoming and 4 when outgoing.
     */
    private static int mapTransferStatusToMsgStatus(int transferStatus, boolean bIsIncoming) {
        int msgStatus = 32;
        switch (transferStatus) {
        case 0:
            if (bIsIncoming) {
                msgStatus = 32;
            } else {
                msgStatus = 2;
            }
            break;

        case 1:
        case 2:
            msgStatus = 32;
            break;

        case 3:
            if (bIsIncoming) {
                msgStatus = 16;
            } else {
                msgStatus = 4;
            }
            break;

        case 4:
        case 5:
        case 6:
        case 7:
            msgStatus = 64;
            break;

        case 8:
            msgStatus = 8;
            break;

        case 9:
            msgStatus = 0;
            break;

        default:
            msgStatus = 2;
            break;
        }
        return msgStatus;
    }

    protected static int mapMsgEntryStatusToMsgStatus(int transferStatus, boolean bIsIncoming, int marType) {
        int msgStatus = 16;
        switch(transferStatus) {
        case 0:
        case 5:
            msgStatus = 32;
            break;
        case 1:
            msgStatus = 16;
            break;
        case 2:
            msgStatus = 8;
            break;
        case 3:
            msgStatus = 0;
            break;
        case 4:
            msgStatus = 64;
            break;
        case 6:
            msgStatus = 4;
            break;
        // Unlisted statuses give 2 when marType is 3. Otherwise they follow direction: 16
        // incoming, 4 outgoing.
        default:
            if (marType == 3) {
                msgStatus = 2;
            } else {
                if (bIsIncoming) {
                    msgStatus = 16;
                } else {
                    msgStatus = 4;
                }
            }
            break;
        }
        return msgStatus;
    }

    /**
     * SMS type 3 forces status 2 and type 4 forces 32. Any other type returns the given status
     * unchanged.
     */
    protected static int mapMsgStatusBySmsType(int smsType, int msgStatus) {
        if(smsType == 3) {
            msgStatus = 2;
        } else if (smsType == 4) {
            msgStatus = 32;
        }
        return msgStatus;
    }
    private static boolean fillMessageListByCursor(List<Message> msgList, Cursor cursor, String fetchMessageType) {
        Message rcsmessage;
        boolean isGetRowSuc = false;
        long msgId = cursor.getLong(cursor.getColumnIndex("_id"));
        String msg_service_type = cursor.getString(cursor.getColumnIndex("service_center"));

        // Any service_center value not starting with "rcs." counts as an SMS row. A null
        // service_center throws here, and the calling loop's catch ends the walk, keeping only the
        // rows already added.
        boolean bIsSmsService = !msg_service_type.startsWith("rcs.");
        LogApi.i("RCS", "bIsSmsService = " + bIsSmsService + " msgService = " + msg_service_type);

        // An empty fetch type accepts only SMS rows. "rcs.im" and "rcs.location" accept only rows
        // whose service_center equals them exactly. Any other fetch type adds nothing and returns
        // false.
        if ("".equals(fetchMessageType)) {
            if (bIsSmsService) {
                boolean isIncoming = true;
                // Only type 1 counts as outgoing; every other value, unknown ones included, is
                // treated as incoming.
                isIncoming = (1 != cursor.getLong(cursor.getColumnIndex("type")));
                String msgService = msg_service_type;

                String globalMsgId =  getInstance().queryGlobalMsgId(msgId);
                rcsmessage = new TextMessage(msgId, isIncoming, new PeerInfo(cursor.getString(cursor
                        .getColumnIndex("address"))), globalMsgId, "", MessageTable
                        .mapServiceToMessageType(msgService), 1);
                rcsmessage.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                ((TextMessage) rcsmessage).setContent(cursor.getString(cursor.getColumnIndex("body")));
                ((TextMessage) rcsmessage).setBody(cursor.getString(cursor.getColumnIndex("body")));
                rcsmessage.setGlobalMsgTime(cursor);
                msgList.add(rcsmessage);
                LogApi.i("RCS", " SMS BODY = " + cursor.getString(cursor.getColumnIndex("body")));
                isGetRowSuc = true;
            }

        } else if ("rcs.im".equals(fetchMessageType)) {
            if (fetchMessageType.equals(msg_service_type)) {
                boolean isIncoming = true;
                isIncoming = (1 != cursor.getLong(cursor.getColumnIndex("type")));
                String msgService = msg_service_type;

                String globalMsgId =  getInstance().queryGlobalMsgId(msgId);
                rcsmessage = new TextMessage(msgId, isIncoming, new PeerInfo(cursor.getString(cursor
                        .getColumnIndex("address"))), globalMsgId, "", MessageTable
                        .mapServiceToMessageType(msgService), 1);
                rcsmessage.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                ((TextMessage) rcsmessage).setContent(cursor.getString(cursor.getColumnIndex("body")));
                ((TextMessage) rcsmessage).setBody(cursor.getString(cursor.getColumnIndex("body")));
                rcsmessage.setGlobalMsgTime(cursor);
                msgList.add(rcsmessage);
                LogApi.i("RCS", " IM BODY = " + cursor.getString(cursor.getColumnIndex("body")));
                isGetRowSuc = true;
            }

        } else if (fetchMessageType.equals("rcs.location")) {

            if (fetchMessageType.equals(msg_service_type)) {
                boolean isIncoming = true;
                isIncoming = (1 != cursor.getLong(cursor.getColumnIndex("type")));
                String msgService = msg_service_type;

                String globalMsgId =  getInstance().queryGlobalMsgId(msgId);
                rcsmessage = new LocationMessage(msgId, isIncoming, new PeerInfo(cursor.getString(cursor
                        .getColumnIndex("address"))), globalMsgId, "", MessageTable
                        .mapServiceToMessageType(msgService), 1);
                ((LocationMessage) rcsmessage).setBody(cursor.getString(cursor.getColumnIndex("body")));
                rcsmessage.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                rcsmessage.setGlobalMsgTime(cursor);
                msgList.add(rcsmessage);
                isGetRowSuc = true;
            }
        }
        return isGetRowSuc;
    }

    /**
     * Returns file rows of this peer's thread with type 1 and transfer_status 3. Returns null if
     * the query yields no cursor, otherwise a list that may be empty.
     */
    public static List<Message> getUnreadFileMessage(Context context,String addr) {
        List<Message> msgList = new ArrayList<Message>();
        Cursor cursor = null;
        long conversationId = getConversationIdByAddress(addr);
        long threadId = conversationId;
        String where = "thread_id=" + "'" + threadId + "' and type=" + "'1'" + " and transfer_status=" + "'3'";
        try {
            cursor = mContentResolver.query(FileTransferTable.CONTENT_URI, new String[] {"*"}, where, null,
                                                null);
            if (cursor == null) {
                return null;
            }
            int entryscount = cursor.getCount();

            if (entryscount > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < entryscount; i++) {
                        fillFileMessageList(msgList, cursor);
                        cursor.moveToNext();
                    }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgList;
    }

    private static List<Message> getFileMessage(Context context, String fetchNumber, int messagetype, int limited) {
        List<Message> msgList = new ArrayList<Message>();
        Cursor cursor = null;
        String fetchMessageType = mapMessageTypeToService(messagetype);
        long conversationId = getConversationIdByAddress(fetchNumber);
        long threadId = conversationId;

        String where = "thread_id=" + "'" + threadId + "' and file_type=" + "'" + fetchMessageType + "'";
        // The limit only picks the sort direction here. Every matching row is returned whatever
        // the value of limited.
        String orderby = ("global_date" + ((limited < 1) ? " ASC" : " DESC"));
        logger.debug("getFileMessage orderby = " + orderby);
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(FileTransferTable.CONTENT_URI, new String[] {"*"}, where, null,
                    orderby);
            if (cursor == null) {
                return null;
            }
            int entryscount = cursor.getCount();
            logger.debug("getFileMessage rows_count = " + entryscount + " limited = " + limited);
            if (entryscount > 0) {
                if (limited <= 0) {
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < entryscount; i++) {
                            Message fmessage = fillFileMessageListByCursor(cursor);
                            msgList.add(fmessage);
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                } else {
                    // The query ran DESC, so reading from the last row backwards yields ascending
                    // global_date order, the same order as the limited <= 0 branch.
                    if (cursor.moveToLast()) {
                        for (int i = 0; i < entryscount; i++) {
                            Message fmessage = fillFileMessageListByCursor(cursor);
                            msgList.add(fmessage);
                            if (!cursor.moveToPrevious()) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgList;
    }

    private static List<Message> getLocationMessage(Context context, String fetchNumber, int messagetype, int limited) {
        ArrayList<Message> msgList = new ArrayList<Message>();
        Cursor cursor = null;
        String fetchMessageType = mapMessageTypeToService(messagetype);
        String where = null;
        long conversationId = getConversationIdByAddress(fetchNumber);
        long threadId = conversationId;
        where = "thread_id=" + "'" + threadId + "' and service_center=" + "'" + fetchMessageType + "'";

        // The limit is passed to SQL through the sort order. Example: limited 5 gives "date DESC
        // LIMIT 5", and the backwards walk below returns those five newest rows oldest first.
        String orderby = "date" + ((limited < 1) ? " ASC" : (" DESC LIMIT " + limited));
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(SmsTable.Sms.CONTENT_URI, new String[] {"*"}, where, null,
                    orderby);
            if (cursor == null) {
                return null;
            }
            int entryscount = cursor.getCount();

            if (entryscount > 0) {
                if (limited <= 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < entryscount; i++) {
                        fillMessageListByCursor(msgList, cursor, MessageTable.mapMessageTypeToService(messagetype));
                        cursor.moveToNext();
                    }
                } else {
                    cursor.moveToLast();
                    for (int i = 0; i < entryscount; i++) {
                        fillMessageListByCursor(msgList, cursor, MessageTable.mapMessageTypeToService(messagetype));
                        cursor.moveToPrevious();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgList;
    }

    private static void fillFileMessageList(List<Message> entrys, Cursor cursor) {
        FileMessage fmessage = null;
        // A missing column throws IllegalArgumentException, which the caller's catch turns into a
        // list cut short at this row.
        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
        long type = cursor.getLong(cursor.getColumnIndexOrThrow("type"));
        boolean isIncoming = true;
        isIncoming = type != 1;

        // Every entry built here is a plain file message of type 4 with chat type 1, whatever the
        // row's file_type or chat_type.
        fmessage = new FileMessage(msgId, isIncoming,new PeerInfo(cursor.getString(cursor
                        .getColumnIndexOrThrow("peer_uri"))),
                        getInstance().queryGlobalMsgId(msgId), cursor.getString(cursor
                        .getColumnIndexOrThrow("global_date")), 4, 1);
        fmessage.setConversationId(cursor.getLong(cursor
                .getColumnIndexOrThrow("thread_id")));

        entrys.add(fmessage);
    }

    private static Message fillFileMessageListByCursor(Cursor cursor) {
        FileMessage fmessage = null;
        String file_type = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
        int messageType = MessageTable.mapServiceToMessageType(file_type);

        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
        long type = cursor.getLong(cursor.getColumnIndexOrThrow("type"));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status"));
        int fileSize = cursor.getInt(cursor.getColumnIndexOrThrow("file_size"));
        int fileProgress = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_progress"));
        String globalTime = cursor.getString(cursor.getColumnIndexOrThrow("global_date"));
        String globalMsgId = cursor.getString(cursor.getColumnIndexOrThrow("global_msg_id"));
        int chatType = cursor.getInt(cursor.getColumnIndexOrThrow("chat_type"));
        int msgStatus;
        String filename = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
        String preViewfile = cursor.getString(cursor.getColumnIndexOrThrow("compress_path"));
        int duration = cursor.getInt(cursor.getColumnIndexOrThrow("file_duration"));
        boolean isIncoming = true;
        isIncoming = type != 1;
        long conversationId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
        msgStatus = mapTransferStatusToMsgStatus(status, isIncoming);
        String contactnumber = cursor.getString(cursor.getColumnIndexOrThrow("peer_uri"));
        PeerInfo person = new PeerInfo(contactnumber);
        String uri = ChatManager.getContactUri(contactnumber);
        // With no contact URI found, the raw peer_uri value is used as the URI.
        if (uri == null) {
            person.setUri(contactnumber);
        } else {
            person.setUri(uri);
        }
        // The message type comes from file_type. 5, 7, 6 and 8 build the specific subclasses;
        // anything else becomes a generic file message of type 4.
        switch(messageType) {
            case 5:
                fmessage = new ImageMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, filename, chatType);
                break;
            case 7:
                fmessage = new VideoMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, filename, chatType);
                break;
            case 6:
                fmessage = new VoiceMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, chatType);
                break;
            case 8:
                fmessage = new VcardMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, chatType);
                ((VcardMessage)fmessage).setvCardJsonData(cursor.getString(cursor.getColumnIndex("file_path")));
                break;

            default:
                fmessage = new FileMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, 4, chatType);

        }
        fmessage.setConversationId(conversationId);
        fmessage.setFileName(filename);
        fmessage.setDuration(duration);
        fmessage.setPreViewfile(preViewfile);
        fmessage.setFileTotalSize(fileSize);
        fmessage.setFileCurSize(fileProgress);
        // File status and message status both take the value mapped from transfer_status and
        // direction.
        fmessage.setFileStatus(msgStatus);
        fmessage.setStatus(msgStatus);
        return fmessage;
    }

    public FileTransferEntry getFileTransferEntryByGlobalTransId(String globalTransId,int interval) {
        FileTransferEntry entry = null;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransId);
            // Only the first row is used if several share the transaction id. Returns null when
            // there is no row or the query throws.
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillSingleFileTransferEntry(cursor, entry);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    protected static List<Message> getAllMessage(Context context, String fetchNumber, int messagetype, int limited) {
        List<Message> msgList = new ArrayList<Message>();
        // Types 4 and 5 read the file transfer table and type 3 the location rows. Everything else
        // reads the conversation's SMS rows, where only types 0 to 2 add anything; other types
        // return an empty list.
        if (5 == messagetype || 4 == messagetype) {
            msgList = getFileMessage(context, fetchNumber, messagetype, limited);
        } else if (3 == messagetype) {
            msgList = getLocationMessage(context, fetchNumber, messagetype, limited);
        } else {
            Cursor cursor = null;
            // Ascending order with no limit. With a positive limit the order is DESC and the walk
            // below runs backwards.
            String orderby = "date" + ((limited < 1) ? " ASC" : " DESC");
            long conversationid = MessageTable.getConversationIdByAddress(fetchNumber);
            try {
                ContentResolver contentResolver = context.getContentResolver();
                cursor = contentResolver.query(Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationid)), new String[] {"*"}, "type!='3'", null,
                        orderby);
                // Callers get null when the query returns no cursor, and an empty or partial list
                // on an exception. The file and location branches above behave the same way.
                if (cursor == null) {
                    return null;
                }
                int entryscount = cursor.getCount();
                if (entryscount > 0) {
                    if (limited <= 0) {
                        cursor.moveToFirst();
                        switch(messagetype) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            for (int i = 0; i < entryscount; i++) {
                                fillMessageListByCursor(msgList, cursor, MessageTable.mapMessageTypeToService(messagetype));
                                cursor.moveToNext();
                            }
                            break;
                        default:
                            break;
                        }
                    } else {
                        cursor.moveToLast();
                        switch(messagetype) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // Walk backwards until "limited" matching rows have been added
                                int m = 0;
                                // The query is sorted date DESC, so starting at the last row and
                                // moving back visits rows from oldest to newest. Rows this call
                                // rejects are not counted. Example: limited 2 with five accepted
                                // rows keeps the two oldest, oldest first.
                                for (int i = 0; i < entryscount; i++) {
                                    if (fillMessageListByCursor(msgList, cursor, MessageTable.mapMessageTypeToService(messagetype))) {
                                        m++;
                                        if (m >= limited) {
                                            break;
                                        }
                                    }
                                    cursor.moveToPrevious();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("getAllMessage", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            logger.debug("getAllMessage  size = " + msgList.size());
        }
        return msgList;
    }
}
