/*
 * Receives the Boolean result of a favorite change and shows a short toast naming the action and
 * whether it succeeded. On failure it flips the checkbox back, so the box again matches the
 * unchanged state.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class FavoriteResultHandler2 extends Handler {
	final FavoriteClickListener2 listener;
	private final CheckBox checkBox;
	private final View view;

	FavoriteResultHandler2(FavoriteClickListener2 listener, CheckBox checkBox, View view) {
		this.listener = listener;
		this.checkBox = checkBox;
		this.view = view;
	}

	public void handleMessage(Message msg) {
		Boolean success = (Boolean) msg.obj;
		// The action name is read before any revert, so it names what the user asked for, not the
		// restored state.
		String actionName = this.checkBox.isChecked() ? "收藏" : "取消收藏";
		String result = success.booleanValue() ? "成功!" : "失败!";
		if (!success.booleanValue()) {
			this.checkBox.setChecked(!this.checkBox.isChecked());
		}
		Toast.makeText(this.view.getContext(),
				new StringBuilder(String.valueOf(actionName)).append(result)
						.toString(), 0).show();
	}
}
