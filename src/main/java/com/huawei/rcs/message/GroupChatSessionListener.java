/*
 * Calls a group chat session makes back to its owner, each naming the group; sendGroupTextMessage
 * returns a long id for the text it sent.
 */
package com.huawei.rcs.message;

import java.util.List;

/**
 * What a GroupChatSession asks of its owner.
 */
public interface GroupChatSessionListener {
    void addParticipants(String groupName, List<Participant> participants);

    void removeParticipants(String groupName, List<Participant> participants);

    void leaveGroup(String groupName);

    long sendGroupTextMessage(String groupName, String text);
}
