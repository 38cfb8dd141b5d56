/*
 * Drives Tencent Weibo sharing by checking for a stored access token. Without one it starts the
 * SDK sign-in with a TencentAuthListener; with one it reports success at once or opens
 * ShareEditActivity. The text and context fields are package-visible state that the listener
 * classes read back through their owner reference.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.ShareFacade.ShareListener;
import cn.welravia.android.data189.social.share.support.ShareChannelIds;
import cn.welravia.android.data189.social.share.view.ShareEditActivity;
import cn.welravia.android.data189.social.share.view.ShareSelectionActivity;

class TencentShare {
    
    /**
     * Title for the web auth page; share sets it only on the not-yet-authorized path.
     */
    String text;
    
    /**
     * Read by TencentShareListener to report publish results.
     */
    ShareListener resultListener;
    
    Context context;
    
    private com.tencent.weibo.sdk.android.c.a_2 tencentListener = new TencentShareListener(this);

    void share(Context context, String text, ShareListener resultListener) {
        // When already signed in, success is reported at once and text is left unchanged.
        if (isAuthorized(context)) {
            resultListener.onAuthResult(true, ShareChannel.TENCENT);     
        } else {
            if (text == null) {
                this.text = context.getText(ShareChannelIds.getAuthTitleTencentId(context)).toString();
            } else {
                this.text = text;
            }
            // The app key is parsed with Long.valueOf, so a non-numeric key throws
            // NumberFormatException before the auth listener is attached.
            com.tencent.weibo.sdk.android.component.sso.a_2.a(context,
                Long.valueOf(ShareConfig.TencentConfig.getAppKey()).longValue(),
                ShareConfig.TencentConfig.getAppSecret(), new TencentAuthListener(this, context));
            // This call comes after the listener above is registered, so the callbacks have a
            // receiver.
            com.tencent.weibo.sdk.android.component.sso.a_2.a(context, "");
        }
    }
    
    void shareWithEditor(Context context, ShareChannel shareChannel, String text) {
        if (isAuthorized(context)) {
            Intent intent = new Intent();
            intent.setClass(context, ShareEditActivity.class);
            intent.putExtra("SHARE_TYPE", shareChannel);
            if (text == null) {
                intent.putExtra("TITLE", context.getText(ShareChannelIds.getShareTitleTencentId(context)).toString());
            } else {
                intent.putExtra("TITLE", text);
            }
            context.startActivity(intent);
            // Finishes only when the caller is ShareSelectionActivity; any other caller stays on
            // screen under the editor.
            if ((Activity) context instanceof ShareSelectionActivity) {
                ((Activity) context).finish();
            }
        } else {
            // Not signed in, so the request is handed to ShareFacade's service with null text, and
            // the text passed in here is not forwarded.
            ShareFacade.getService().share(context, shareChannel, null);
        }
    }
    
    void logout(Context context, ShareChannel shareChannel, ShareListener listener) {
        com.tencent.weibo.sdk.android.a.b.i.a(context);
        // The listener is notified right after the clear call, with no check of its outcome.
        listener.onLogout(shareChannel);
    }
    
    boolean isAuthorized(Context context) {
        // Despite its name, this variable holds the stored access token; both null and "" count as
        // not signed in.
        String expires = com.tencent.weibo.sdk.android.a.b.i.a(context, "ACCESS_TOKEN");
        
        if (expires != null && !"".equals(expires)) {
            return true;
        } 
        return false;
    }
}
