/*
 * Relays server connection, disconnection, temporary-unavailability and provisioning-result events
 * to one registered Callback, returning its result or 1 when none is set.
 */
package com.huawei.sci;

public class SciUportalCb {

    public static interface Callback {

        public int sciServerConnected();
        public int sciServerDisconnected(long requestId);
        public int sciServerTempUnavailable(long requestId);
        public int sciNotifyProvisionResult(int result, long requestId);
        
    }
    
    /**
     * Shared by all four forwarders; setCallback(null) stops delivery, and each forwarder then
     * returns 1.
     */
    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }
    
    /**
     * Takes no request id, unlike the other three events.
     */
    public static int cbServerConnected() {
        if (mCallback != null) {
            return mCallback.sciServerConnected();
        } else {
            return 1;
        }
    }

    public static int cbServerDisconnected(long requestId) {
        if (mCallback != null) {
            return mCallback.sciServerDisconnected(requestId);
        } else {
            return 1;
        }
    }

    public static int cbServerTempUnavailable(long requestId) {
        if (mCallback != null) {
            return mCallback.sciServerTempUnavailable(requestId);
        } else {
            return 1;
        }
    }
    
    /**
     * nResult and nReqID reach result and requestId unchanged; final on nReqID only bars
     * reassigning it inside this method.
     */
    public static int cbNotifyProvisionResult(int nResult, final long nReqID) {
        if (mCallback != null) {
            return mCallback.sciNotifyProvisionResult(nResult, nReqID);
        } else {
            return 1;
        }
    }

}
