/*
 * Callbacks for group chat lifecycle and membership changes, each keyed by a group id; most also
 * carry the subject, and member add or delete events carry the affected identity.
 */
package com.huawei.rcs.message;

public interface GroupChatEventListener {
    public void onGroupChatCreated(String id, String subject);

    public void onGroupChatCanceled(String id, String subject);

    public void onGroupChatDeleted(String id, String subject);

    public void onGroupChatMemberAdded(String id, String subject, String identity);

    public void onGroupChatMemberDeleted(String id, String subject, String identity);

    public void onGroupChatMemberUpdate(String id);
}
