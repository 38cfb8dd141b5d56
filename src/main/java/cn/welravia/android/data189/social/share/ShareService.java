/*
 * Dispatches a share request by channel and keeps the context and text of the latest request so
 * that later callbacks can reuse them. share stores both first, then either opens an activity
 * itself or hands off to a per-channel helper, passing itself as the listener for TENCENT.
 * onAuthResult then resumes a successful Tencent sign-in through the stored context. shareDirect
 * runs unbind and then share. stopSms, stopEmail and the result methods only record or log
 * outcomes. ShareFacade keeps a single instance, so a new share overwrites the fields that an
 * earlier pending one relied on.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.support.ShareChannelIds;
import cn.welravia.android.data189.social.share.support.ShareToast;
import cn.welravia.android.data189.social.share.support.SnsLog;
import cn.welravia.android.data189.social.share.view.ShareAuthActivity;
import cn.welravia.android.data189.social.share.view.ShareEditActivity;
import cn.welravia.android.data189.social.share.view.ShareSelectionActivity;

/**
 * Starts a share on one channel: Sina and Tencent sign in first and then open the editor, WeChat
 * and Yixin ask friends or moments, SMS and email hand the text to the system's app.
 */
public class ShareService implements ShareFacade.ShareListener {
    
    private final TencentShare tencentShare = new TencentShare();
    
    private final WechatShare wechatShare = new WechatShare();
    
    private final YixinShare yixinShare = new YixinShare();
    
    /** Where the last share started, so that a later auth result can open the editor. */
    private Context context;
    
    /**
     * Text of the latest share, which may be null; onAuthResult passes it on to the Tencent
     * editor.
     */
    private String text;
    
    public void share(Context context, ShareChannel channel, String text) {
        // These fields are stored before the switch, so callbacks that arrive after this method
        // returns still see this request's values.
        this.context = context;
        this.text = text;
        switch (channel) {
        case SINA:
            // When com.weibo.sdk.android.b.a_2.b(context).a() returns true, the editor opens
            // straight away; otherwise the auth screen opens with the authorize URL.
            if (com.weibo.sdk.android.b.a_2.b(context).a()) {
                Intent intent = new Intent(context, ShareEditActivity.class);
                intent.putExtra("SHARE_TYPE", channel);
                // A null text falls back to a string resource looked up through ShareChannelIds,
                // not to ShareConfig.shareText.
                intent.putExtra("TITLE", text != null ? text
                        : context.getText(ShareChannelIds.getShareTitleSinaId(context)).toString());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ShareAuthActivity.class);
                intent.putExtra("SHARE_TYPE", channel);
                intent.putExtra("TITLE", text != null ? text
                        : context.getText(ShareChannelIds.getAuthTitleSinaId(context)).toString());
                // The URL is built by plain concatenation: the SinaConfig client id and redirect
                // URL go in unencoded, and response_type=code and display=mobile are fixed.
                intent.putExtra("URL", "https://api.weibo.com/oauth2/authorize?client_id="
                        + ShareConfig.SinaConfig.getClientId() + "&response_type=code&redirect_uri="
                        + ShareConfig.SinaConfig.getRedirectUrl() + "&display=mobile");
                context.startActivity(intent);
            }
            // The selection screen is finished in both SINA branches, after the next activity has
            // been started; the other channels leave it open.
            if (context instanceof ShareSelectionActivity) {
                ((Activity) context).finish();
            }
            break;
        case TENCENT:
            // This service is passed as the listener, so the sign-in result comes back through
            // onAuthResult.
            tencentShare.share(context, text, this);
            break;
        case WECHAT:
            wechatShare.share(context, channel, text);
            break;
        case YIXIN:
            yixinShare.share(context, channel, text);
            break;
        case SMS:
            // ACTION_VIEW with the mms-sms type and an sms_body extra asks the messaging app for a
            // prefilled message.
            Intent sms = new Intent(Intent.ACTION_VIEW);
            sms.setType("vnd.android-dir/mms-sms");
            sms.putExtra("sms_body", text != null ? text : ShareConfig.getShareText());
            ((Activity) context).startActivityForResult(sms, ShareConfig.SmsRequestCodes.getSmsRequestCode());
            break;
        case EMAIL:
            Intent email = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type makes the system offer apps that handle email messages.
            email.setType("message/rfc822");
            email.putExtra(Intent.EXTRA_TEXT, text != null ? text : ShareConfig.getShareText());
            ((Activity) context).startActivityForResult(email, ShareConfig.EmailRequestCode.getRequestCode());
            break;
        // WECHATFRIEND, YIXINFRIEND and any other constant without a case fall through here and do
        // nothing.
        default:
            break;
        }
    }
    
    /** The channel's sign-in is dropped and asked for again, e.g. when its token has expired. */
    public void shareDirect(Context context, ShareChannel channel, String text) {
        // For SINA and TENCENT the stored sign-in is dropped before share runs; for every other
        // channel unbind does nothing, so this call behaves like share.
        unbind(context, channel);
        share(context, channel, text);
    }
    
    public void unbind(Context context, ShareChannel channel) {
        if (channel == ShareChannel.SINA) {
            // Sina reports its logout at once after com.weibo.sdk.android.b.a_2.a(context), while
            // Tencent reports through the listener it is given.
            com.weibo.sdk.android.b.a_2.a(context);
            onLogout(channel);
        } else if (channel == ShareChannel.TENCENT) {
            tencentShare.logout(context, channel, this);
        }
    }
    
    /** The SMS app has returned: the share counts as made. */
    public void stopSms() {
        // Uses the context stored by the latest share, which is null if no share has run yet.
        ShareToast.recordShare(context, ShareChannel.SMS);
    }
    
    /** The mail app has returned: the share counts as made. */
    public void stopEmail() {
        ShareToast.recordShare(context, ShareChannel.EMAIL);
    }
    
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        reportResult(resultCode == Activity.RESULT_OK, ShareChannel.SMS);
    }
    
    /** A Tencent sign-in goes on to the editor; Sina's redirect opens it by itself. */
    @Override
    public void onAuthResult(boolean success, ShareChannel channel) {
        SnsLog.debug("auth " + channel + ": " + success);
        // The null check stops a Tencent result that arrives before any share from reaching
        // shareWithEditor; failures and other channels are only logged.
        if (success && channel == ShareChannel.TENCENT && context != null) {
            tencentShare.shareWithEditor(context, channel, text);
        }
    }
    
    @Override
    public void reportResult(boolean success, ShareChannel channel) {
        // Only logs the result; no toast or share record is made here.
        SnsLog.debug("share " + channel + ": " + success);
    }
    
    @Override
    public void onLogout(ShareChannel channel) {
        SnsLog.debug("logout " + channel);
    }
}
