/*
 * Timeout for an SDK logout: if the logout callback is still set when this runs, it is told false,
 * then cleared along with the loggingOut flag so the result is reported only once.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.common.Log;

class LogoutTimeoutRunnable implements Runnable
{
    final ImsService service;
    
    LogoutTimeoutRunnable(ImsService service){
        this.service = service;
    }
    
    @Override
    public void run()
    {
        Log.w("ImsService", "HW SDK logout timeout");
        if (service.logoutCallback != null)
        {
            Log.w("ImsService", "HW SDK logout timeout，call mOnLogout");
            service.logoutCallback.onResult(false);
            service.logoutCallback = null;
            ImsService.loggingOut = false;
        }
    }
}
