/*
 * Handles a tap in the Yixin choice dialog. It builds a ShareEditActivity intent carrying the app
 * key, channel and title. It then sets the YIXIN_FRIENDS extra and YixinConfig's authorized flag
 * from the tapped index. Finally it starts the editor and finishes the calling Activity.
 */
package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.view.ShareEditActivity;

class YixinChoiceListener implements DialogInterface.OnClickListener {
    
    final YixinShare owner;
    
    private final Context context;
    
    private final String appKey;
    
    private final ShareChannel shareType;
    
    private final String title;
    
    YixinChoiceListener(final YixinShare owner, 
            final Context context, final String appKey, final ShareChannel shareType, final String title) {
        this.owner = owner;
        this.context = context;
        this.appKey = appKey;
        this.shareType = shareType;
        this.title = title;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(context, ShareEditActivity.class);
        // The app key travels under the "APP_ID" extra name, the same key WechatChoiceListener
        // uses for its app id.
        intent.putExtra("APP_ID", appKey);
        intent.putExtra("SHARE_TYPE", shareType);
        intent.putExtra("TITLE", title);
        // 0: friends, 1: moments
        switch (which) {
        case 0: 
            intent.putExtra("YIXIN_FRIENDS", false);
            ShareConfig.YixinConfig.setAuthorized(false);
            break;
        case 1:
            intent.putExtra("YIXIN_FRIENDS", true);
            ShareConfig.YixinConfig.setAuthorized(true);
            break;
        }
        // For any other index, the editor still starts, but YIXIN_FRIENDS is not set and the
        // config is unchanged; the context must be an Activity for the finish call.
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
