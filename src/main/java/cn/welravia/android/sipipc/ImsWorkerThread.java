/*
 * Background thread whose only work is calling SipIpcClient.logoff, keeping that call off the
 * thread that starts it.
 */
package cn.welravia.android.sipipc;

class ImsWorkerThread extends Thread
{
    final ImsService service;
    
    ImsWorkerThread(ImsService service){
        this.service = service;
    }
    
    @Override
    public void run()
    {
        SipIpcClient.logoff();
    }

}
