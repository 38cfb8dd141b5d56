/*
 * A binder interface that exposes only the session id; FileTransferSession implements it as its
 * own binder.
 */
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A file transfer as a binder object.
 */
public interface IFileTransferSession extends IInterface {
    long getSessionId() throws RemoteException;
}
