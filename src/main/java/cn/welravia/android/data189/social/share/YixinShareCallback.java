/*
 * Implements YiXinHandlerActivity.YiXinCallback for YixinShare, which makes one per instance; it
 * holds only the owner reference and declares no methods of its own.
 */
package cn.welravia.android.data189.social.share;

import cn.welravia.android.data189.social.share.yxapi.YiXinHandlerActivity;

class YixinShareCallback implements YiXinHandlerActivity.YiXinCallback {
    
    final YixinShare owner;
    
    YixinShareCallback(final YixinShare owner) {
        this.owner = owner;
    }
}
