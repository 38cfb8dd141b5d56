package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
  * get message utility for  session and content provider 
  *
  */
public class MessageTable {
    /**
     * Static and shared by every method here. It must be set before any query runs.
     */
    static ContentResolver mContentResolver;

    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();

    private static Logger logger = Logger.getLogger(MessageTable.TAG);
        
    /**
     * get the status by the message id
     * @param msgId the message's id
     * @param isGroup is the message is a group message
     * @return the status of the fileTransfer
     */
    public static int getFileTransferStatusByMsgId(long msgId, boolean isGroup){
        return FileTransferTable.getFileTransferStatusByMsgId(mContentResolver, msgId, isGroup);
    }
    
    /**
     * get filetransfer status by global trans id
     */
    protected static int getFileTransferStatusByGlobalTransId(String globalTransId, boolean isGroup){
        return FileTransferTable.getFileTransferStatusByGlobalTransId(mContentResolver, globalTransId, isGroup);
    }
    
    /**
     * get FileTransferEntry by msgId
     */
    public FileTransferEntry getFileTransferEntryByMsgId(long msgId,boolean isGroup){
        // chat_type: 2 = group chat, 1 = single chat
        String where = "msg_id='" + msgId + "'" + " and "
                + "chat_type='"  + ((isGroup) ? 2 : 1) + "'";  
        Cursor c = null;
        FileTransferEntry fileTransEntry = null;
        try {
            c = mContentResolver.query(FileTransferTable.CONTENT_URI, FileTransferTable.DEFAULT_PROJECTION, where, null, null);
            if(c!= null){
                // Only the first matching row is used.
                if(c.moveToFirst()){
                    fileTransEntry = new FileTransferEntry();
                    fillSingleFileTransferEntry(c, fileTransEntry);
                }
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
        }finally{
            if(c!= null){
                c.close();
            }
        } 
        
        // Null when no row matched or the query failed.
        return fileTransEntry;
    }
    
    protected static List<Message> searchGroupMessages(long conId, String searchText, ArrayList<String> searchNumber, Message flag, int limit){
        LogApi.d(TAG, "searchGroupMessages conId:" + conId + ",searchText:" + searchText + ", searchNumber:" 
                    + searchNumber + ", message:" + flag + ",limit:" + limit);

        long startTime = System.currentTimeMillis();
        
        StringBuilder mWhereClause = new StringBuilder(100);
        final List<String> mSelectionArgs = new ArrayList<String>();
                
        mWhereClause.append("thread_id").append("= ? AND ");       
        mSelectionArgs.add(conId + "");
     
        
        // mobile=type in(1,4) AND _id < Flag
        //inbox,outbox
        mWhereClause.append("type").append(" in(?,?)");
        //inbox
        mSelectionArgs.add("1");
        //outbox
        mSelectionArgs.add("4");
        
        if(flag != null){
            // _id<flag
            mWhereClause.append(" AND ").append("_id").append("<").append(" ?");
            // Paging: only messages with a smaller _id than flag, that is older than it, are
            // returned.
            mSelectionArgs.add(flag.getKeyId() + "");
        }
        
        // query params (body like '%searchText%')
        final String strLeng = "strLeng";
        // The arguments for the search placeholders go after those for thread_id, the two types
        // and the optional flag, which is the same order the placeholders appear in the clause.
        buildGroupSearchWhere(mWhereClause, searchText, searchNumber, strLeng, mSelectionArgs);
             
        //query
        String[] projection  = new String[GroupMessageTable.DEFAULT_PROJECTION.length+1];
        System.arraycopy(GroupMessageTable.DEFAULT_PROJECTION, 0, projection, 0, GroupMessageTable.DEFAULT_PROJECTION.length);
        // Extra computed column, aliased under the name buildGroupSearchWhere uses in its WHERE
        // text. Both must use the same name.
        projection[projection.length - 1] = "length(address) as " + strLeng;

        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI, 
                                        projection,  
                                        mWhereClause.toString(), 
                                        mSelectionArgs.toArray(new String[mSelectionArgs.size()]), 
                                        "_id DESC limit " + limit);
        // Capacity equals limit, the most rows the query can return.
        List<Message> msgList = new ArrayList<Message>(limit);
        fillGroupMessageList(msgList, cursor, true);
        cursor.close();
        
        LogApi.d(TAG, "searchGroupMessages result size:" + msgList.size() + ",useTime:" + (System.currentTimeMillis() - startTime));

        return msgList;
        
    }   

    private static void buildGroupSearchWhere(StringBuilder whereClause,
                                         String searchLike,
                                         ArrayList<String> searchNumber, String strLength, final List<String> selectionArgs){
        
        ArrayList<String> searchNumberWithLessPart = new ArrayList<String>();
        ArrayList<String> questionMarkWithLessPart = new ArrayList<String>();
        ArrayList<String> searchNumberWithMorePart = new ArrayList<String>();
        ArrayList<String> questionMarkWithMorePart = new ArrayList<String>();
        if(searchNumber != null){
            for(String number : searchNumber){
                if(!TextUtils.isEmpty(number)){
                    int len = number.length();
                    // numbers of 7 or more digits are matched by their last 7 digits
                    if(len >= 7){
                        // Keeps the last 7 characters: "13812345678" (length 11) becomes
                        // substring(4), which is "2345678".
                        searchNumberWithMorePart.add(number.substring(len - 7));
                        questionMarkWithMorePart.add("?");
                    }else{
                        searchNumberWithLessPart.add(number);
                        questionMarkWithLessPart.add("?");
                    }
                }
            }
        }
        
        // With no text and no usable numbers, no search condition is added, so every message
        // passing the thread, type and flag conditions is returned, up to limit.
        if(TextUtils.isEmpty(searchLike)  && searchNumberWithMorePart.isEmpty() && searchNumberWithLessPart.isEmpty()){
            //do nothing
            return;
        }else{
            boolean joinOr = false;  //标识是否已经添加or
            // The parentheses keep the ORs below inside this group. Without them an OR would
            // escape the thread_id and type conditions and match rows from other threads.
            whereClause.append(" AND (");
            if(!TextUtils.isEmpty(searchLike)) {
                whereClause.append("body").append(" LIKE ?");
                selectionArgs.add("%" + searchLike + "%");
                joinOr = true;
            }
            
            if(!searchNumberWithMorePart.isEmpty()){
                if(joinOr){
                    whereClause.append(" OR ");
                }else{
                    joinOr = true;
                }
                
                // Placeholders here are bound from selectionArgs in the order they are appended:
                // body LIKE first, then the 7-digit suffixes, then the short numbers. Any new
                // condition must add its argument at the same point. SQL substr is 1-based, so
                // starting at strLength-6 takes the last 7 characters. For an 11-character address
                // the start is 5, giving characters 5 to 11, which matches the suffix taken in the
                // loop above.
                whereClause.append(strLength).append(">=").append(7).append(" AND ")
                .append("substr(").append("address").append(",")
                .append(strLength).append("-").append(6)
                .append(") in(").append(TextUtils.join(",", questionMarkWithMorePart)).append(")");
                selectionArgs.addAll(searchNumberWithMorePart);
                
            }
            
            if(!searchNumberWithLessPart.isEmpty()){
                if(joinOr){
                    whereClause.append(" OR ");
                }
                
                // Numbers shorter than 7 characters match only addresses shorter than 7 characters
                // exactly.
                whereClause.append(strLength).append("<").append(7).append(" AND ")
                .append("address").append(" in(").append(TextUtils.join(",", questionMarkWithLessPart)).append(")");
                
                selectionArgs.addAll(searchNumberWithLessPart);
            }
            
            whereClause.append(")");
        }
          
    }
       

    /**
     * get RCS/GSM message list; a negative first_msg_id puts no bound on the message id.
     * chatType 1 queries the SMS table, any other value the group message table.
     */
    protected static List<Message> getMessageList(long con_id, int chatType, long first_msg_id, int limit, boolean isBefore){
        // ArrayList rejects a negative capacity, so a limit of 0 or less falls back to 100.
        List<Message> msgList = new ArrayList<Message>(limit > 0 ? limit:100);
        Cursor cursor = null;

        long startTime = System.currentTimeMillis();
        try {
            //query talbe
            if (chatType == 1) {                                
                cursor = getMessagesCursor(con_id, first_msg_id, limit, isBefore);
                fillMessageList(msgList, cursor, isBefore);
            } else {
                cursor = getGroupMessagesCursor(con_id, first_msg_id, limit, isBefore);
                fillGroupMessageList(msgList, cursor,isBefore);
                LogApi.d(TAG, "getMessageList() group result size:" + msgList.size() + ",threadId:" + con_id
                        + ",useTime:" + (System.currentTimeMillis() - startTime));
            }
        
         } catch (Exception e) {
             // Errors are logged, not thrown. The caller gets whatever rows were collected before
             // the failure, possibly none.
             logger.error("getMessageList() conversationId:" + con_id + ",chatType:" + chatType
                     + ",fromTime:" + first_msg_id + ",limit:" + limit, e);
        }finally{
             if(cursor != null){
                 cursor.close();
             }
        }
        
        logger.debug("getMessageList() conversationId:" + con_id + ",chatType:" + chatType
                     + ",fromTime:" + first_msg_id + ",limit:" + limit + ",size:" + msgList.size()
                     + ",useTime:" + (System.currentTimeMillis() - startTime));
        return msgList;
    }

    private static Cursor getMessagesCursor(long con_id, long first_msg_id, int limit, boolean isBefore) {
        // type!='3'
        StringBuilder mConditions = new StringBuilder();
        // Rows of type 3 are left out of the SMS list.
        mConditions.append("type").append("!='").append(3).append("'");
        
        final String querySortOrderAndWhere = getOrderAndSetWhereOfMessages(mConditions,
                                                                            first_msg_id,
                                                                            limit,
                                                                            isBefore);

        Cursor cursor = gatherMessagesInCursor(null, con_id, mConditions.toString(), querySortOrderAndWhere);
        return cursor;
    }
    
    private static Cursor getGroupMessagesCursor(long con_id, long first_msg_id, int limit, boolean isBefore){
        //  (thread_id= ? [con_id] ) 
        //  and (type not in(3,30))
        //  and (file_mode in (0,1,3) or status=6)
        
        StringBuilder mConditions = new StringBuilder();
        mConditions.append("thread_id").append("= ?  AND ")
                    .append("type").append(" not in(?,?) AND (")
                    .append("file_mode")
                    .append(" in(?,?,?) OR ")
                    .append("status")
                    .append(" = ?)");
        
        // Order must match the placeholders: thread_id, the two excluded types, the three
        // file_mode values, then status.
        final String[] selectionArgs = {con_id + "", "3", "30", "0", "1", "3", "6"};
        
        final String querySortOrderAndWhere = getOrderAndSetWhereOfMessages(mConditions, first_msg_id, limit, isBefore);
        // 获取游标
        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI, GroupMessageTable.DEFAULT_PROJECTION, mConditions.toString(), selectionArgs, querySortOrderAndWhere);
        return cursor;
    }
    
    /**
     * Example with first_msg_id 50 and limit 20: isBefore true gives "_id>=50" with "_id ASC LIMIT
     * 20", the 20 ids from 50 upward. isBefore false gives "_id<50" with "_id DESC LIMIT 20", the
     * 20 ids just below 50. With limit 0 it gives "_id>=50" and no LIMIT. A negative first_msg_id
     * adds no id condition.
     */
    private static String getOrderAndSetWhereOfMessages(StringBuilder mConditions, long first_msg_id, int limit, boolean isBefore){
        //with a limit, isBefore selects ids from first_msg_id upwards (>=), otherwise below it (<)
        //without a limit, ids from first_msg_id upwards (>=) are always selected
        if(first_msg_id >= 0){            
            boolean useLargeThan = limit > 0 ? isBefore : true;
                
            mConditions.append(" AND ").append("_id").append(useLargeThan ? ">=" : "<" ).append(first_msg_id);
        }
            
        // order string
        //strict ASC or DESC
        final StringBuilder sortOrderBuilder = new StringBuilder(20);
        sortOrderBuilder.append("_id").append(isBefore ? " ASC" : " DESC");
        if(limit > 0){
            sortOrderBuilder.append(" LIMIT ").append(limit);
        }
        
        final String querySortOrderAndWhere = sortOrderBuilder.toString();
        return querySortOrderAndWhere;
    }
        
    
    /**
     * fill RCS/GSM message list
     */
    protected static void fillMessageList(List<Message> msgList, Cursor cursor, boolean isBefore){
        if(msgList == null || cursor == null)
            return;

        // Any previous content of the caller's list is discarded.
        if(!msgList.isEmpty()){
            msgList.clear();
        }
        
        // Walks forward for isBefore and backward otherwise. With the ASC/DESC order chosen in
        // getOrderAndSetWhereOfMessages, both cases fill the list in ascending _id order.
        // searchGroupMessages passes true over a DESC cursor, so its results come newest first.
        boolean moveSuccess = isBefore ? cursor.moveToFirst() : cursor.moveToLast();
        if(moveSuccess){
            // Column indexes are looked up once before the loop, not for every row.
            int columnID = cursor.getColumnIndex("_id");
            int columnServiceCenter = cursor.getColumnIndex("service_center");
            int columnSmsType = cursor.getColumnIndex("type");
            int columnAddress = cursor.getColumnIndex("address");
            int columnSmsStatus = cursor.getColumnIndex("status");                        
            int columnBody = cursor.getColumnIndex("body");
            int columnDate = cursor.getColumnIndex("date");            
            int columnThreadId = cursor.getColumnIndex("thread_id");
            
            do {                
                final long id = cursor.getLong(columnID);
                final int smsType = cursor.getInt(columnSmsType);
                // type 1 is an inbox message
                boolean isMySent = (smsType != 1);
                final PeerInfo address = new PeerInfo(cursor.getString(columnAddress));
                // Runs a separate lookup for each row.
                address.setUri(queryAddress(id));
                int status = mapMsgStatusBySmsType(smsType, cursor.getInt(columnSmsStatus));                
                String body = cursor.getString(columnBody);
                int messageType = mapServiceToMessageType(cursor.getString(columnServiceCenter));             
                long date = cursor.getLong(columnDate);
                
                long threadId = cursor.getLong(columnThreadId);
                // mainType 1 marks an SMS-table message. These rows carry no global identifier.
                Message msg = createMessage(1, id, isMySent, address, messageType, null, threadId);      
                
                if(msg != null){
                    msg.setDateTime(date);
                    msg.setGlobalMsgTime(cursor);
                    msg.setBody(body);                
                    msg.setStatus(status);
                    msg.setLocalDateTime(date);
                    msg.setCustomType(cursor.getString(columnServiceCenter));
                    msgList.add(msg);
                }

            } while (isBefore ? cursor.moveToNext() : cursor.moveToPrevious());
        }    
    }

    /**
     * fill group message list
     */
    protected static void fillGroupMessageList(List<Message> msgList, Cursor cursor) {
        fillGroupMessageList(msgList, cursor, false);
    }

    protected static void fillGroupMessageList(List<Message> msgList, Cursor cursor, boolean isBefore){
        if(msgList == null || cursor == null)
            return;
        
        if(!msgList.isEmpty()){
            msgList.clear();
        }

        boolean moveSuccess = isBefore ? cursor.moveToFirst() : cursor.moveToLast();
        if(moveSuccess){            
            int columnID = cursor.getColumnIndex("_id");
            int columnSmsType = cursor.getColumnIndex("type");
            int columnAddress = cursor.getColumnIndex("address");
            int columnSmsStatus = cursor.getColumnIndex("status");                        
            int columnBody = cursor.getColumnIndex("body");
            int columnDate = cursor.getColumnIndex("date");
            int columnGlobalTransDate = cursor.getColumnIndex("global_date");
            int columnGlobalTransId = cursor.getColumnIndex("global_id");
            int columnOperateCode = cursor.getColumnIndex("operate_code");
            int columnThreadId = cursor.getColumnIndex("thread_id");
            int localTypeID = 0;
            
            do {                
                final long id = cursor.getLong(columnID);
                final int smsType = cursor.getInt(columnSmsType);
                int smsStatus = cursor.getInt(columnSmsStatus);
                int[] localInfos = mapGroupMsgTypeToMessageType(smsType);
                // Index 0 of the mapping is used as the local message type. Index 1 equal to 1
                // marks a message sent by this side.
                boolean isMySent = localInfos[1] == 1 ? true : false;
                
                localTypeID = localInfos[0];
                
                final PeerInfo address = new PeerInfo(cursor.getString(columnAddress));                
                int status = mapMsgEntryStatusToMsgStatus(smsStatus, isMySent, smsType);
                
                String body = cursor.getString(columnBody);
                long date = cursor.getLong(columnDate);
                long threadId = cursor.getLong(columnThreadId);
                
                // mainType 2 marks a group-table message. The global_id column becomes the message
                // identifier.
                Message msg = createMessage(2, id, isMySent, address, localTypeID, cursor.getString(columnGlobalTransId), threadId);      
                
                if(msg != null){
                    msg.setDateTime(date);
                    msg.setLocalDateTime(date);
                    String globalTime = cursor.getString(columnGlobalTransDate);
                    // Falls back to the local date when the row has no global_date.
                    if(!TextUtils.isEmpty(globalTime)){
                        msg.setGlobalMsgTime(globalTime);
                    }else{
                        msg.setGlobalMsgTime(date);
                    }
                    msg.setBody(body);
                    msg.setStatus(status);
                    // operate_code 1 is read as "read". Only voice and video messages keep this
                    // flag.
                    boolean isRead = cursor.getInt(columnOperateCode) == 1;
                    setMessageRead(msg, isRead);
                    msgList.add(msg);
                }

            } while (isBefore ? cursor.moveToNext() : cursor.moveToPrevious());
        }

    }
    
    
    protected static void setMessageRead(Message msg, boolean isRead){
        // The casts hold only while createMessage builds VoiceMessage for type 6 and VideoMessage
        // for type 7. Changing that mapping makes these casts throw ClassCastException.
        switch(msg.getType()){
            case 6: // voice
                ((VoiceMessage)msg).setIsRead(isRead);
                break;
            case 7: // video
                ((VideoMessage)msg).setIsRead(isRead);
                break;
            default:
                break;
        }
    }
        
    /**
     * create message based on type 
     */
    protected static Message createMessage(int mainType, long id, boolean isMySent, PeerInfo address, int type, String identify, long conversationId){
        Message msg;
        // Unknown types still yield a plain Message, so this method never returns null.
        switch(type){
            // text types
            case 0:
            case 1:
            case 2:
            case 17:
            case 18:
            case 19:
            case 20:
                msg = new TextMessage(id,isMySent, address, identify, "", type, mainType);
                break;
            case 5: // image
                msg = new ImageMessage(id, isMySent, address, identify, "", "", mainType);
                break;
            
            case 6: // voice
                msg = new VoiceMessage(id, isMySent, address, identify, "", mainType);
                break;
            case 8: // vcard
                msg = new VcardMessage(id, isMySent, address, identify,"", mainType);
                break;
            case 7: // video
                msg =  new VideoMessage(id, isMySent, address, identify,"", "", mainType);
                break;
            case 4: // file
                msg = new FileMessage(id, isMySent, address, identify, null, type, mainType);
                break;
            case 3: // location
                msg = new LocationMessage(id, isMySent, address, identify, "", type, mainType);
                break;
            default:
                msg = new Message(id,isMySent,address,identify,"", type, mainType);
                LogApi.d(TAG, "fillMessageList() msgType:" + type);
                break;
        }
        // Every message carries the thread it was read from.
        msg.setConversationId(conversationId);
        return msg;
    }
    
    /***************************文件*****************************/
    /**
     * delete the record id record
     */
    public  int deleteFileByRecordId(long recordId){
        int count = FileTransferTable.deleteFileByRecordId(mContentResolver, recordId);
        logger.debug("deleteFileByRecordId file table count = " + count);
        return count;
    }
    
    
    /*********************************sms******************************************/
    /**
     * update the sms date
     */
    protected int updateSmsDate(long smsId, long date){
        final String where = "_id='" + smsId + "'";
        ContentValues cv= new ContentValues(1);       
        cv.put("date", date);        
        int count =  mContentResolver.update(SmsTable.Sms.CONTENT_URI, cv,where, null);
        logger.debug("updateSmsDate count = " + count);
        return count;
    }
    
    protected int updateSmsBody(long smsId, String body){
        String bfsrc = getFileType(body);      
        final String where = "_id='" + smsId + "'";
       
        ContentValues cv= new ContentValues(1);       
        // A null result from getFileType stores the text unchanged. Otherwise that result goes to
        // body and the original text goes to subject.
        if (bfsrc == null){           
            cv.put("body", body);
        } else {            
            cv.put("body", bfsrc);
            cv.put("subject", body);
        }
        
        int count =  mContentResolver.update(SmsTable.Sms.CONTENT_URI, cv,where, null);
        logger.debug("updateSmsBody count = " + count);
        return count;
    }
    
    /**
     * get file message by global file transfer id
     */
    public FileTransferEntry getFileMessageByGlobalTransId(String globalTransId){
        Cursor cursor = null;
        FileTransferEntry fileTransEntry = null;
        logger.debug("getFileMessageByGlobalTransId() globalTransId = " + globalTransId);
        try {
            cursor = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransId);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    fileTransEntry = new FileTransferEntry();
                    fillSingleFileTransferEntry(cursor, fileTransEntry);                    
                }
            }
        } catch (Exception e) {
           logger.error("getFileMessageByGlobalTransId",e);
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        
        return fileTransEntry;
     }   
}
