/*
 * Receives the Boolean outcome of a favorite change on the handler's thread. It shows a toast
 * naming the action and whether it worked, and flips the checkbox back when the change failed.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

	class FavoriteResultHandler extends Handler {
		final FavoriteClickListener listener;
		private final CheckBox checkBox;
		private final View view;

		FavoriteResultHandler(FavoriteClickListener listener, CheckBox checkBox, View view) {
			this.listener = listener;
			this.checkBox = checkBox;
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			Boolean operateSuccess = (Boolean) msg.obj;
			// The action label is read before any revert, so it names the state the user asked for
			// rather than the restored one.
			String favReverse = checkBox.isChecked() ? "收藏" : "取消收藏";
			String successFlag = operateSuccess ? "成功!" : "失败!";
			if (!operateSuccess) {
				// 执行失败，恢复为原来的状态
				checkBox.setChecked(!checkBox.isChecked());
			}
			Toast.makeText(view.getContext(), favReverse + successFlag, Toast.LENGTH_SHORT).show();
		}

	}
