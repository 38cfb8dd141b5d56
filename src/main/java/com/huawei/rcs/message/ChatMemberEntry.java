/*
 * Mutable row holder for one group member, with a public getter and setter for each column; it
 * does no checking and no database work itself.
 */
package com.huawei.rcs.message;

/**
 * A row of rcs_group_members.
 */
public class ChatMemberEntry {
    /**
     * recordId and threadId are longs, and role and status are raw int codes stored as given.
     */
    private long recordId;
    private long threadId;
    private String nickName;
    private String rcsUri;
    private int role;
    private int status;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRcsUri() {
        return rcsUri;
    }

    public void setRcsUri(String rcsUri) {
        this.rcsUri = rcsUri;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
