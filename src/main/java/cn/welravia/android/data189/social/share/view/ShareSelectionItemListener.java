/*
 * Starts a share for the tapped row through shareHelper; position indexes activity.channels
 * directly, so the list rows must be in the same order as that array.
 */
package cn.welravia.android.data189.social.share.view;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;

/**
 * 分享选择界面列表点击监听类
 * 
 */
class ShareSelectionItemListener implements AdapterView.OnItemClickListener {
	final ShareSelectionActivity activity;

	ShareSelectionItemListener(ShareSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.shareHelper.share(activity.context,
				activity.channels[position], null);
		ShareChannel channel = activity.channels[position];
		ShareChannel tencent = ShareChannel.TENCENT;
	}
}
