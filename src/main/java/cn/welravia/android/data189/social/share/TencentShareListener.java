/*
 * Turns a Tencent publish result into a toast and a report to the owner's resultListener. a() is
 * checked first, then c(). Only the c() branch records the share and shows the fixed success text;
 * the other two show the result's own d() text and report failure.
 */
package cn.welravia.android.data189.social.share;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.support.ShareToast;

class TencentShareListener implements com.tencent.weibo.sdk.android.c.a_2 {
    
    final TencentShare owner;
    
    TencentShareListener(final TencentShare owner) {
        this.owner = owner;
    }
    
    @Override
    public void a(Object result) {
        // Any result of another type fails here with ClassCastException.
        com.tencent.weibo.sdk.android.b.e wr = (com.tencent.weibo.sdk.android.b.e) result;
        if (wr.a()) {
            ShareToast.show(owner.context, wr.d(), false);   
            owner.resultListener.reportResult(false, ShareChannel.TENCENT);
        } else if (wr.c()) {
            // The share is recorded only on this branch, before the toast and the success report.
            ShareToast.recordShare(owner.context, ShareChannel.TENCENT);
            ShareToast.show(owner.context, "分享成功", false);
            owner.resultListener.reportResult(true, ShareChannel.TENCENT);
        } else {
            ShareToast.show(owner.context, wr.d(), false);
            owner.resultListener.reportResult(false, ShareChannel.TENCENT);
        }
    }
}
