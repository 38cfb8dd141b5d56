/*
 * Binder-side implementation of one group chat session, addressed by its group name. Requests from
 * remote clients (add or remove participants, send text, leave) are checked against the session
 * status and handed to a GroupChatSessionListener, and any failure reaches the caller as a bare
 * RemoteException. The notify methods go the other way: they update the status or the participant
 * list, then broadcast the change to every remote IGroupChatEventListener registered through
 * addSessionListener. A request such as addParticipants does not change the local list itself; the
 * list changes only when the matching notify call arrives.
 */
package com.huawei.rcs.message;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class GroupChatSession extends IGroupChatSession.Stub {

    /**
     * The int field status starts at 0, so a new session already accepts requests before
     * notifyChatGroupCreated is called.
     */
    public static final int STATUS_READY = 0;

    public static final int STATUS_END = 1;

    private Logger logger = Logger.getLogger(getClass().getName());

    private String groupName;

    private List<Participant> participants;

    /**
     * Set only by notifyChatGroupCreated and notifyChatGroupDeleted; once it is STATUS_END, every
     * request method except the getters and listener registration throws RemoteException.
     */
    private int status;

    private GroupChatSessionListener mSessionListener;

    /**
     * RemoteCallbackList keeps the registered remote listeners and drops any whose process dies.
     */
    private final RemoteCallbackList<IGroupChatEventListener> mCallbacks = new RemoteCallbackList<IGroupChatEventListener>();

    public GroupChatSession(String groupName, List<Participant> participants,
            GroupChatSessionListener sessionListener) {
        this.groupName = groupName;
        this.mSessionListener = sessionListener;
        // The caller's list is stored by reference, so the notify methods change that same list
        // and getParticipants returns it.
        if (participants != null) {
            this.participants = participants;
        } else {
            // An empty list lets the notify methods add and remove without null checks.
            this.participants = new ArrayList<Participant>();
        }
    }

    @Override
    public String getGroupName() throws RemoteException {
        return groupName;
    }

    @Override
    public int getStatus() throws RemoteException {
        return status;
    }

    @Override
    public List<Participant> getParticipants() throws RemoteException {
        return participants;
    }

    @Override
    public void addParticipant(Participant participant) throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        } else if (mSessionListener == null) {
            throw new RemoteException();
        } else {
            // Wraps the single participant in a one-element list and reuses addParticipants, so
            // the listener only ever receives the list form.
            List<Participant> participantsList = new ArrayList<Participant>(1);
            participantsList.add(participant);
            addParticipants(participantsList);
        }
    }

    @Override
    public void addParticipants(List<Participant> participants) throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        } else if (participants == null || participants.size() == 0) {
            return;
        } else if (mSessionListener == null) {
            throw new RemoteException();
        } else {
            try {
                // The listener carries out the change; the local participant list is updated only
                // later, by notifyParticipantAdded.
                mSessionListener.addParticipants(groupName, participants);
            } catch (Exception e) {
                // Any exception, runtime ones included, is printed and turned into a
                // RemoteException without its cause, the only checked type the Binder method
                // declares.
                e.printStackTrace();
                throw new RemoteException();
            }
        }
    }

    @Override
    public void removeParticipant(Participant participant) throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        } else if (participants == null || participants.size() == 0) {
            return;
        } else if (mSessionListener == null) {
            throw new RemoteException();
        } else {
            List<Participant> participants = new ArrayList<Participant>(1);
            participants.add(participant);
            removeParticipants(participants);
        }
    }

    @Override
    public void removeParticipants(List<Participant> participants) throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        } else if (participants == null || participants.size() == 0) {
            return;
        } else if (mSessionListener == null) {
            throw new RemoteException();
        } else {
            try {
                mSessionListener.removeParticipants(groupName, participants);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException();
            }
        }
    }

    @Override
    public long sendTextMessage(String text) throws RemoteException {
        long timeOffset = 0;
        if (status != STATUS_READY) {
            throw new RemoteException();
        }
        if (mSessionListener == null) {
            // Unlike the other requests, a missing listener returns 0 instead of throwing;
            // otherwise the result is whatever the listener returns.
            return 0;
        } else {
            try {
                timeOffset = mSessionListener.sendGroupTextMessage(groupName, text);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException();
            }
        }
        return timeOffset;
    }

    @Override
    public void leaveGroup() throws RemoteException {
        if (status != STATUS_READY) {
            throw new RemoteException();
        } else if (mSessionListener == null) {
            throw new RemoteException();
        } else {
            try {
                // Status is not changed here; the session becomes STATUS_END only when
                // notifyChatGroupDeleted is called.
                mSessionListener.leaveGroup(groupName);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RemoteException();
            }
        }

    }

    @Override
    public void addSessionListener(IGroupChatEventListener listener) throws RemoteException {
        // Null listeners are ignored rather than passed to the callback list.
        if (listener != null) {
            mCallbacks.register(listener);
        }
    }

    @Override
    public void removeSessionListener(IGroupChatEventListener listener) throws RemoteException {
        if (listener != null) {
            mCallbacks.unregister(listener);
        }
    }

    public void notifyChatGroupCreated() {
        status = STATUS_READY;
        // beginBroadcast returns how many listeners are registered and must be paired with
        // finishBroadcast before the next broadcast can begin.
        final int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleSessionStarted();
            } catch (RemoteException e) {
                // Remote exception
                if (logger.isActivated()) {
                    // A listener that fails is logged and skipped, so the remaining listeners are
                    // still notified.
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyChatGroupDeleted() {
        // STATUS_END makes every later request throw, even if a client still holds this Binder.
        status = STATUS_END;
        final int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleSessionTerminated();
            } catch (RemoteException e) {
                // Remote exception
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyParticipantAdded(Participant participant) {
        // The list is updated before the broadcast, so a listener that calls getParticipants while
        // handling the event already sees the new member.
        participants.add(participant);
        final int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleParticipantAdded(participant);
            } catch (RemoteException e) {
                // Remote exception
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    public void notifyParticipantDeleted(Participant participant) {
        // Removes the first element equal to the participant, as decided by Participant.equals; if
        // none matches, the list stays unchanged but listeners are still notified.
        participants.remove(participant);
        final int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).handleParticipantDeleted(participant);
            } catch (RemoteException e) {
                // Remote exception
                if (logger.isActivated()) {
                    logger.error("Can't notify session event listener", e);
                }
            }
        }
        mCallbacks.finishBroadcast();
    }
}
