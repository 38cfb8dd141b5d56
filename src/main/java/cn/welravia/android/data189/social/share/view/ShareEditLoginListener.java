/*
 * Starts a user-info request for the current channel when the account area is clicked: Sina and
 * Tencent each have their own request method, and any other channel ignores the click.
 */
package cn.welravia.android.data189.social.share.view;

import android.view.View;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;

/**
 * 账号管理部分点击事件监听
 * 
 * 
 */
class ShareEditLoginListener implements View.OnClickListener {

	final ShareEditActivity activity;

	ShareEditLoginListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.shareType == ShareChannel.SINA) {
			activity.requestSinaUserInfo();
		} else if (activity.shareType == ShareChannel.TENCENT) {
			activity.requestTencentUserInfo();
		}
	}

}
