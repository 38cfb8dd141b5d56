/*
 * A binder interface for one group chat. It reads the name, status and participants, changes
 * membership one participant at a time or by list, sends text, leaves the group and registers
 * event listeners. Stub supplies an asBinder that returns the object itself, so a local
 * implementation extends Stub and needs no proxy.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * A group chat session as a binder object.
 */
public interface IGroupChatSession extends IInterface {
    String getGroupName() throws RemoteException;

    int getStatus() throws RemoteException;

    List<Participant> getParticipants() throws RemoteException;

    void addParticipant(Participant participant) throws RemoteException;

    void addParticipants(List<Participant> participants) throws RemoteException;

    void removeParticipant(Participant participant) throws RemoteException;

    void removeParticipants(List<Participant> participants) throws RemoteException;

    long sendTextMessage(String text) throws RemoteException;

    void leaveGroup() throws RemoteException;

    void addSessionListener(IGroupChatEventListener listener) throws RemoteException;

    void removeSessionListener(IGroupChatEventListener listener) throws RemoteException;

    /** The local binder side. */
    abstract class Stub extends Binder implements IGroupChatSession {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
