/*
 * The callback has no arguments, so a listener has to re-read the member data itself.
 */
package com.huawei.rcs.message;

/**
 * Told when the group member table changes.
 */
public interface ChatMemberObserver {
    void onChatMemberChange();
}
