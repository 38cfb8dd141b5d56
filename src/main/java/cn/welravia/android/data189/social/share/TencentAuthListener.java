/*
 * Receives the outcome callbacks of the Tencent Weibo sign-in that TencentShare.share registers,
 * and turns each one into the next screen or into stored credentials. The two no-argument
 * callbacks log different messages but do the same work: they open ShareAuthActivity on a browser
 * OAuth URL. The success callback writes the token fields and reports through ShareFacade's
 * listener. The failure callback only logs. Every path except failure finishes the context, so the
 * context must be an Activity.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.support.SnsLog;
import cn.welravia.android.data189.social.share.view.ShareAuthActivity;

class TencentAuthListener implements com.tencent.weibo.sdk.android.component.sso.b_2 {
    
    /**
     * Read only when a callback fires, so the title reflects whatever text the owner's last share
     * call set.
     */
    final TencentShare owner;
    
    /**
     * Cast to Activity on every finish call; a non-Activity context fails there with
     * ClassCastException.
     */
    private final Context context;

    TencentAuthListener(final TencentShare owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void a() {
        SnsLog.debug("onWeiBoNotInstalled.");
        Intent intent = new Intent(context, ShareAuthActivity.class);
        // TencentShare.share sets owner.text before it registers this listener, so here it holds
        // either the caller's text or the resource title, never null.
        intent.putExtra("TITLE", owner.text);
        String appKey = ShareConfig.TencentConfig.getAppKey();
        // The state parameter in the URL below is SecureRandom.nextInt(1000) + 111, so it ranges
        // from 111 (a draw of 0) to 1110 (a draw of 999).
        intent.putExtra("APP_KEY", appKey); 
        // fall back to the web OAuth page
        intent.putExtra("URL", "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" 
            + appKey + "&response_type=token&redirect_uri=" + ShareConfig.TencentConfig.getRedirectUrl() 
            + "&state=" + (new SecureRandom().nextInt(1000) + 111));
        intent.putExtra("SHARE_TYPE", ShareChannel.TENCENT);
        // The auth screen is started before this Activity is finished, so it is launched from a
        // live Activity.
        context.startActivity(intent);
        com.tencent.weibo.sdk.android.component.sso.a_2.a(context);
        ((Activity) context).finish();
    }
    
    @Override
    public void b() {
        // Same steps as the no-argument callback above except for the log text, so any change to
        // one flow should be copied to the other.
        SnsLog.debug("onWeiboVersionMisMatch.");
        Intent intent = new Intent(context, ShareAuthActivity.class);
        intent.putExtra("TITLE", owner.text);
        String appKey = ShareConfig.TencentConfig.getAppKey();
        intent.putExtra("APP_KEY", appKey); 
        // The state is drawn the same way as above, giving a value from 111 to 1110.
        intent.putExtra("URL", "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" 
            + appKey + "&response_type=token&redirect_uri=" + ShareConfig.TencentConfig.getRedirectUrl() 
            + "&state=" + (new SecureRandom().nextInt(1000) + 111));

        intent.putExtra("SHARE_TYPE", ShareChannel.TENCENT);
        context.startActivity(intent);
        com.tencent.weibo.sdk.android.component.sso.a_2.a(context);
        ((Activity) context).finish();
    }

    @Override
    public void a(int result, String err) {
        // Failure is only logged. No listener is called, so a caller waiting for onAuthResult hears
        // nothing.
        SnsLog.debug("onAuthFail." + "result:" + result + " err:" + err);
        com.tencent.weibo.sdk.android.component.sso.a_2.a(context);
    }

    @Override
    public void a(String url, com.tencent.weibo.sdk.android.component.sso.c_2 token) {
        SnsLog.debug("onAuthPassed.");
        // TencentShare.isAuthorized reads the "ACCESS_TOKEN" key back through the two-argument
        // call on the same helper, so this key name must match there.
        com.tencent.weibo.sdk.android.a.b.i.a(context, "ACCESS_TOKEN", token.a);
        com.tencent.weibo.sdk.android.a.b.i.a(context, "EXPIRES_IN", String.valueOf(token.b));
        com.tencent.weibo.sdk.android.a.b.i.a(context, "OPEN_ID", token.d);
        com.tencent.weibo.sdk.android.a.b.i.a(context, "OPEN_KEY", token.f);
        com.tencent.weibo.sdk.android.a.b.i.a(context, "CLIENT_ID", ShareConfig.TencentConfig.getAppKey());
        // Stored in whole seconds: for example 1234567 ms divided by 1000L gives "1234".
        com.tencent.weibo.sdk.android.a.b.i.a(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
        ((Activity) context).finish();
        // Success goes to ShareFacade's shared listener, not to owner.resultListener, and the
        // Activity is already finished when it is called.
        ShareFacade.getListener().onAuthResult(true, ShareChannel.TENCENT);
        com.tencent.weibo.sdk.android.component.sso.a_2.a(context);
    }
    
}
