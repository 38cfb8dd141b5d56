/*
 * Asks for confirmation before unbinding, by building an alert dialog whose confirm and cancel
 * buttons get listeners holding this object. Those listeners reach the editor through its activity
 * field, so no unbinding happens until the confirm button is pressed.
 */
package cn.welravia.android.data189.social.share.view;

import android.app.AlertDialog;
import android.view.View;

/**
 * 解绑用户的点击事件
 * 
 * 
 */
class ShareEditUnbindListener implements View.OnClickListener {

	final ShareEditActivity activity;

	ShareEditUnbindListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setMessage("确定解除已绑定用户？");
		builder.setPositiveButton("确定", new ShareEditUnbindConfirmListener(this));
		builder.setNegativeButton("取消", new ShareEditUnbindCancelListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
