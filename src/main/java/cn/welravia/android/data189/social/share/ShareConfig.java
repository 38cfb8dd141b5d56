package cn.welravia.android.data189.social.share;

/**
 * What is shared and through which channels, and each channel's keys. The app may set the share
 * fields before it opens the selection screen; a null channel list keeps the screen's defaults.
 */
public class ShareConfig {
    
    public static String shareTitle;
    
    public static String shareText;
    
    public static String shareLink;
    
    public static String shareImage;
    
    public static ShareChannel[] channels;
    
    public enum ShareChannel {
        SINA, TENCENT, WECHAT, SMS, EMAIL, YIXIN, YIXINFRIEND, WECHATFRIEND
    }
    
    public static String getShareTitle() {
        return shareTitle;
    }
    
    /** Read by the editor as the path of the image to attach. */
    public static String getShareImage() {
        return shareImage;
    }
    
    public static String getShareText() {
        return shareText;
    }
    
    public static String getShareLink() {
        return shareLink;
    }
    
    public static ShareChannel[] getChannels() {
        return channels;
    }
    
    public static class SinaConfig {
        public static String getClientId() {
            return "YOUR_SINA_APP_KEY";
        }
        
        public static String getClientSecret() {
            return "YOUR_SINA_APP_SECRET";
        }
        
        public static String getRedirectUrl() {
            return "https://api.weibo.com/oauth2/default.html";
        }
    }
    
    public static class TencentConfig {
        /** Must parse as a decimal long. */
        public static String getAppKey() {
            return "0";
        }
        
        public static String getAppSecret() {
            return "YOUR_TENCENT_APP_SECRET";
        }
        
        public static String getRedirectUrl() {
            return "http://www.portal.example";
        }
    }
    
    /** authorized holds the last choice of the WeChat dialog: true for moments. */
    public static class WechatConfig {
        private static boolean authorized;
        
        public static String getAppId() {
            return "YOUR_WECHAT_APP_ID";
        }
        
        public static void setAuthorized(boolean value) {
            authorized = value;
        }
        
        public static boolean isAuthorized() {
            return authorized;
        }
    }
    
    /** authorized holds the last choice of the Yixin dialog: true for moments. */
    public static class YixinConfig {
        private static boolean authorized;
        
        public static String getAppKey() {
            return "YOUR_YIXIN_APP_KEY";
        }
        
        public static void setAuthorized(boolean value) {
            authorized = value;
        }
        
        public static boolean isAuthorized() {
            return authorized;
        }
    }
    
    public static class SmsRequestCodes {
        public static int getSmsRequestCode() {
            return 81;
        }
        
        public static int getSmsResultCode() {
            return 82;
        }
    }
    
    public static class EmailRequestCode {
        public static int getRequestCode() {
            return 83;
        }
    }
}
