/*
 * A binder callback that takes the contact and a boolean status, and can throw RemoteException
 * across processes.
 */
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when a contact starts or stops composing.
 */
public interface IComposingStatusEventListener extends IInterface {
    void handleIsComposingEvent(String contact, boolean status) throws RemoteException;
}
