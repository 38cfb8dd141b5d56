/*
 * Handles a tap in the WeChat choice dialog. It builds a ShareEditActivity intent carrying the app
 * id, channel and title. It then sets the WECHAT_FRIENDS extra and WechatConfig's authorized flag
 * from the tapped index. Finally it starts the editor and finishes the calling Activity.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.view.ShareEditActivity;

class WechatChoiceListener implements DialogInterface.OnClickListener {
    
    final WechatShare owner;
    
    private final Context context;
    
    private final String appId;
    
    private final ShareChannel shareType;
    
    private final String title;

    WechatChoiceListener(final WechatShare owner, 
            final Context context, final String appId, final ShareChannel shareType, final String title) {
        this.owner = owner;
        this.context = context;
        this.appId = appId;
        this.shareType = shareType;
        this.title = title;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index into the items array built in WechatShare.showChoiceDialog, so that
        // array's order must match the cases below.
        Intent intent = new Intent();
        intent.setClass(context, ShareEditActivity.class);
        intent.putExtra("APP_ID", appId);
        intent.putExtra("SHARE_TYPE", shareType);
        intent.putExtra("TITLE", title);
        // 0: friends, 1: moments
        switch (which) {
        case 0: 
            // The config flag always mirrors the extra: item 0 gives false for both, and item 1
            // gives true for both.
            ShareConfig.WechatConfig.setAuthorized(false);
            intent.putExtra("WECHAT_FRIENDS", false);
            break;
        case 1:
            ShareConfig.WechatConfig.setAuthorized(true);
            intent.putExtra("WECHAT_FRIENDS", true);
            break;
        }
        // For any index other than 0 or 1, the editor still starts, but the WECHAT_FRIENDS extra
        // is not set and the config is left as it was.
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
