/*
 * Runnable whose run calls SciSys.keepAlive; it also holds the SysApi.KeepAlive receiver passed to
 * its constructor.
 */
package com.huawei.rcs.system;

import com.huawei.sci.SciSys;

class KeepAliveTask implements Runnable {
    final SysApi.KeepAlive.KeepAliveBrdReceiver receiver;

    KeepAliveTask (SysApi.KeepAlive.KeepAliveBrdReceiver receiver) {
        this.receiver = receiver;
    }
    public void run () {
        SciSys.keepAlive ();
    }
}
