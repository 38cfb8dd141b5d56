/*
 * Holds one group chat's state: the stored record and thread ids, the server-side group id, naming
 * and subject, a set of integer flags and counters, and a retry count with a re-creating flag.
 * ChatManagerIncomingGroupMessageTask finds entries in chatManager.mGroupSessionMap by scGroupId
 * and reads the name, subject and thread id. ChatManagerMessageStatusHandler finds them by thread
 * id to resend group messages or tear a group down. Two entries are equal when both ids match and
 * their names match ignoring case, and the hash is built from the two ids only.
 */
package com.huawei.rcs.message;

/**
 * Saving the information of the group chat
 */
public class ChatGroupEntry {

    /**
     * recordId and threadId are the two fields that both equals and hashCode depend on, so
     * changing either one while the entry sits in a hash-based collection leaves it under a stale
     * hash.
     */
    private long recordId;
    private long threadId;
    /**
     * This is the key under which the tasks shown look entries up in chatManager.mGroupSessionMap,
     * and case 12 of the status handler removes the entry by this key.
     */
    private long scGroupId;
    
    /**
     * Compared case-insensitively in equals. The incoming group task uses it as the group address:
     * it is passed to isActiveGroup and sent to listeners as groupUri. The status handler passes
     * it to onChatGroupDeleted.
     */
    private String name;
    
    private String ownerAddr;
    
    private String globalGroupId;
    
    private String chatUri;
    
    // For ChatGroup, this is the topic of group
    private String subject;
    
    private int type;
    
    private int isSavedToContact;
    
    private int isDispInChatList;
    
    private int status;
    
    private int unReadCount;
    
    private int memberCount;
    private int iRetryTime;
    /**
     * Starts as false and changes only through setrecreating.
     */
    private boolean bReCreating;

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

    public long getScGroupId() {
        return scGroupId;
    }

    public void setScGroupId(long scGroupId) {
        this.scGroupId = scGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getOwnerAddr() {
        return ownerAddr;
    }

    public void setOwnerAddr(String ownerAddr) {
        this.ownerAddr = ownerAddr;
    }
    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }
    
    public String getChatUri() {
        return chatUri;
    }

    public void setChatUri(String chatUri) {
        this.chatUri = chatUri;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    
    public int getType() {
        return type;
    }
    /**
     * retry times
     * @return
     */
    public int getRetryTime() {
        return iRetryTime;
    }
    
    public boolean getrecreating() {
        return bReCreating;
    }
    
    public void setrecreating(boolean bStatus) {
        this.bReCreating = bStatus;
    } 
    
    public void setType(int type) {
        this.type = type;
    }
    
    public int getIsSavedToContact() {
        return isSavedToContact;
    }
    public void setIsSavedToContact(int isSavedToContact) {
        this.isSavedToContact = isSavedToContact;
    }

    public int getIsDispInChatList() {
        return isDispInChatList;
    }

    public void setIsDispInChatList(int isDispInChatList) {
        this.isDispInChatList = isDispInChatList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
    
    public void setRetryTime(int iTime) {
        this.iRetryTime = iTime;
    }

	@Override
	public String toString() {
        // Leaves out ownerAddr, globalGroupId, chatUri, subject, the saved-to-contact and display
        // flags, and bReCreating.
        return "ChatGroupInfo: recordId=" + recordId + "; threadId=" + threadId + "; scGroupId=" + scGroupId + "; name=" + name + "; type=" + type + "; status=" + status + "; unReadCount=" + unReadCount + "; memberCount=" + memberCount + "; retrytimes =" + iRetryTime;
	}

	@Override
	public int hashCode() {
		// Each 64-bit id is folded to 32 bits by XOR-ing its high and low halves. For example,
		// recordId=1 and threadId=2 give 31*1+2=33. The name is left out, so entries that differ
		// only in name share a hash, and this holds up because equals also requires both ids to
		// match.
		return 31 * (int) (recordId ^ (recordId >>> 32)) + (int) (threadId ^ (threadId >>> 32));
	}

	@Override
	public boolean equals(Object o) {
	    // Starts as true, so comparing an entry with itself returns true without any checks.
	    boolean ret = true;
        
        if (o != this) {
            // instanceof is false for null, so equals(null) returns false.
            if (!(o instanceof ChatGroupEntry)) {
                ret = false;
            }
            else {

                ChatGroupEntry entry = (ChatGroupEntry) o;
                // Both names null counts as a match, and exactly one null counts as a mismatch
                // (equalsIgnoreCase(null) is false). Otherwise case is ignored, so "Team" equals
                // "team".
                if (this.recordId != entry.getRecordId()
                || this.threadId != entry.getThreadId()
                || (this.name == null ? entry.getName() != null : !this.name.equalsIgnoreCase(entry.getName()))) {
                    ret = false;
                }
            }                
        }
        
        return ret;
	}
	
}
