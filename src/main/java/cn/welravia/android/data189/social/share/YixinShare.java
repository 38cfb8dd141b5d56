/*
 * Starts Yixin sharing. It uses the Yixin SDK's IYXAPI to check that the app is installed, and
 * registers only when it is. It then shows a two-item dialog whose tap YixinChoiceListener turns
 * into an editor launch. A null text is replaced by the resource title first.
 */
package cn.welravia.android.data189.social.share;

import android.app.AlertDialog;
import android.content.Context;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.support.ShareChannelIds;
import cn.welravia.android.data189.social.share.support.ShareToast;
import cn.welravia.android.data189.social.share.yxapi.YiXinHandlerActivity;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

class YixinShare {

    private final int requestCode = 80;
    
    private YiXinHandlerActivity.YiXinCallback yixinCallback = new YixinShareCallback(this);
    
    void share(Context context, ShareChannel shareChannel, String text) {
        String appKey = ShareConfig.YixinConfig.getAppKey();
        // When the app is missing, registerYixin has already shown a toast, and no dialog is
        // shown.
        if (registerYixin(context, appKey)) {
            if (text == null) {
                text = context.getText(ShareChannelIds.getShareTitleYixinId(context)).toString();
            }
            showChoiceDialog(context, shareChannel, text, appKey);
        }
    }
    
    private void showChoiceDialog(Context context, ShareChannel shareChannel, String text, String appKey) {
        // The array order fixes the index YixinChoiceListener receives: the first item is 0 and
        // the second is 1.
        CharSequence[] items = new CharSequence[] { "分享给易信好友", "分享给易信朋友圈"};
        new AlertDialog.Builder(context).setTitle("选择易信分享方式")
            .setItems(items, new YixinChoiceListener(this, context, appKey, shareChannel, text)).create().show();
    }
    
    private boolean registerYixin(Context context, String appKey) {
        boolean installed = false;
        IYXAPI api = YXAPIFactory.createYXAPI(context, appKey); 
        // Unlike the WeChat path, there is no version check: being installed is enough to register
        // and return true.
        boolean registerResult = api.isYXAppInstalled();
        if (registerResult) {  
            api.registerApp();
            installed = true;
        } else {
            ShareToast.show(context, "易信未安装", false);
        }
        return installed;
    }

    
}
