/*
 * Sends the typed content when the share button is clicked, or asks for content when the box is
 * blank.
 */
package cn.welravia.android.data189.social.share.view;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * 分享按钮监听类
 * 
 * 
 */
class ShareEditSendListener implements View.OnClickListener {

	final ShareEditActivity activity;

	ShareEditSendListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.e("onClick-btn_right",
				activity.contentEdit.getText().toString() + "/"
						+ activity.shareType);
		// Whitespace-only text counts as blank after trim, so "  " shows the prompt toast and
		// nothing is sent; otherwise the progress view is shown before shareContent starts.
		if (!activity.contentEdit.getText().toString().trim().equals("")) {
			// 显示loading
			activity.showProgress();
			activity.shareContent();
		} else {
			Toast.makeText(activity, "请输入分享内容", Toast.LENGTH_SHORT).show();
		}
	}

}
