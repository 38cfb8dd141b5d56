/*
 * Implements WechatHandlerActivity.ResponseListener for WechatShare, which makes one per instance;
 * it holds only the owner reference and declares no methods of its own.
 */
package cn.welravia.android.data189.social.share;

import cn.welravia.android.data189.social.share.wxapi.WechatHandlerActivity;

class WechatShareCallback implements WechatHandlerActivity.ResponseListener {
    
    final WechatShare owner;
    
    WechatShareCallback(final WechatShare owner) {
        this.owner = owner;
    }
}
