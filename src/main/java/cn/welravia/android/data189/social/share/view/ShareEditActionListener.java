/*
 * Opens the image-source dialog on click, leaving every choice to showImageSourceDialog in the
 * edit activity.
 */
package cn.welravia.android.data189.social.share.view;

import android.view.View;

/**
 * 图片按钮点击监听类
 * 
 * 
 */
class ShareEditActionListener implements View.OnClickListener {

	final ShareEditActivity activity;

	ShareEditActionListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 显示对话框
		activity.showImageSourceDialog();
	}

}
