/*
 * Hands out one lazily created ShareService for the whole process. getService is synchronized, so
 * two threads calling it at once still get the same instance. getListener returns that same object
 * typed as ShareListener, so every result callback lands in ShareService.
 */
package cn.welravia.android.data189.social.share;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;

/**
 * The module's entry: one ShareService, which also hears every auth, share and logout result.
 */
public class ShareFacade {
    
    private static ShareService service;
    
    public interface ShareListener {
        void onAuthResult(boolean success, ShareChannel channel);
        
        void reportResult(boolean success, ShareChannel channel);
        
        void onLogout(ShareChannel channel);
    }
    
    public static synchronized ShareService getService() {
        if (service == null) {
            service = new ShareService();
        }
        return service;
    }
    
    public static ShareListener getListener() {
        return getService();
    }
}
