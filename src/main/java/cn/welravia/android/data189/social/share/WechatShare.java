/*
 * Starts WeChat sharing. It first checks and registers the app id through the com.tencent.mm.sdk
 * API object. Only if that passes does it show a two-item dialog, whose tap WechatChoiceListener
 * turns into an editor launch. A null text is replaced by the resource title before the dialog is
 * built.
 */
package cn.welravia.android.data189.social.share;

import android.app.AlertDialog;
import android.content.Context;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.support.ShareChannelIds;
import cn.welravia.android.data189.social.share.support.ShareToast;
import cn.welravia.android.data189.social.share.wxapi.WechatHandlerActivity;

class WechatShare {
    
    private final int requestCode = 80;
    
    private WechatHandlerActivity.ResponseListener wechatCallback = new WechatShareCallback(this);

    void share(Context context, ShareChannel shareChannel, String text) {
        String appId = ShareConfig.WechatConfig.getAppId();
        // If registration fails, registerWechat has already shown a toast, and nothing else
        // happens.
        if (registerWechat(context, appId)) {
            if (text == null) {
                // Reassigns the parameter, so the resource title flows on into the dialog
                // listener.
                text = context.getText(ShareChannelIds.getShareTitleWechatId(context)).toString();
            }
            showChoiceDialog(context, shareChannel, text, appId);
        }
    }
    
    private void showChoiceDialog(Context context, ShareChannel shareChannel, String text, String appId) {
        // The array order fixes the index WechatChoiceListener receives: the first item is 0 and
        // the second is 1.
        CharSequence[] items = new CharSequence[] { "分享给微信好友", "分享给微信朋友圈"};
        new AlertDialog.Builder(context).setTitle("选择微信分享方式")
            .setItems(items, new WechatChoiceListener(this, context, appId, shareChannel, text)).create().show();
    }
    
    private boolean registerWechat(Context context, String appId) {
        boolean installed = false;
        com.tencent.mm.sdk.a.d api = com.tencent.mm.sdk.a.i.a(context, appId, false);
        // If api.a() returns false, the first toast is shown. If api.b() is false, a different
        // toast is shown. Only when both pass is the app id registered and true returned.
        boolean registerResult = api.a();
        if (registerResult) {  
            boolean supportThirdAPI = api.b();
            if (supportThirdAPI) {
                api.a(appId);
                installed = true;
            } else {
                ShareToast.show(context, "微信版本过低", false);
            }
        } else {
            ShareToast.show(context, "微信未安装", false);
        }
        return installed;
    }
    
    
}
