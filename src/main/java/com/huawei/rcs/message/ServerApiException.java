/*
 * Wraps a messaging service failure message in a RemoteException so it can reach a remote caller.
 */
package com.huawei.rcs.message;

import android.os.RemoteException;

/**
 * A failure of the messaging service, passed to a remote caller.
 */
public class ServerApiException extends RemoteException {
    private static final long serialVersionUID = 1L;

    public ServerApiException(String message) {
        super(message);
    }
}
