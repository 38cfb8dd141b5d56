/*
 * Keeps an in-memory, insertion-ordered list of message bodies for one thread. addMessageBody
 * appends a new body and removeMessage deletes one by local id. getMessageList returns the list
 * object itself, so changes a caller makes to it show up here.
 */
package com.huawei.rcs.message;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageList {
    /**
     * Type codes offered for msgType; addMessageBody stores whatever int it is given.
     */
    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_ADDMEMBER = 1;

    private long threadId;
    private List<GroupMessageBody> mGroupMessageList = new ArrayList();

    public GroupMessageList(long id) {
        this.threadId = id;
    }

    /**
     * Always appends, so adding the same msgId twice keeps both bodies.
     */
    public void addMessageBody(int msgType, long msgId, String text,
            String globalMsgId) {
        GroupMessageBody messageBody = new GroupMessageBody(msgType, msgId,
                text, globalMsgId);
        this.mGroupMessageList.add(messageBody);
    }

    public List<GroupMessageBody> getMessageList() {
        return this.mGroupMessageList;
    }

    public void removeAllMessage() {
        this.mGroupMessageList.clear();
    }

    /**
     * Removes only the first body whose msgId matches; for example ids [5, 7, 5] with id 5 leave
     * [7, 5], and an id that is not present changes nothing.
     */
    public void removeMessage(long id) {
        if ((this.mGroupMessageList == null)
                || (this.mGroupMessageList.size() <= 0)) {
            return;
        }

        for (int i = 0; i < this.mGroupMessageList.size(); i++) {
            if (id == ((GroupMessageBody) this.mGroupMessageList.get(i))
                    .getMsgId()) {
                this.mGroupMessageList.remove(i);
                return;
            }
        }
    }

    /**
     * Inner, non-static class, so each body keeps a reference to the GroupMessageList that created
     * it.
     */
    public class GroupMessageBody {
        int msgType;
        long msgId;
        String text;
        String globalmsgid;

        public GroupMessageBody(int msgType, long msgId, String text,
                String globalmsgid) {
            this.msgType = msgType;
            this.msgId = msgId;
            this.text = text;
            this.globalmsgid = globalmsgid;
        }

        /**
         * msgType is stored as an int but returned widened to long.
         */
        public long getMsgType() {
            return this.msgType;
        }

        public long getMsgId() {
            return this.msgId;
        }

        public String getText() {
            return this.text;
        }

        public String getGlobalMsgId() {
            return this.globalmsgid;
        }

        public void setMsgType(int msgtype) {
            this.msgType = msgtype;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setGlobalMsgId(String globalmsgid) {
            this.globalmsgid = globalmsgid;
        }
    }
}
