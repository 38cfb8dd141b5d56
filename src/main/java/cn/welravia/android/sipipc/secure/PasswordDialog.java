/*
 * Builds a new AlertDialog with a password field each time show() is called. The check runs in the
 * positive button's click handler against MyApplication.LoginedUserInfo.key. The setters only
 * change the texts that later show() calls use.
 */
package cn.welravia.android.sipipc.secure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.android.sipipc.common.MyApplication;

/**
 * Asks for the login password again before a sensitive action. The listener is called only when
 * the typed text equals the password of the logged-in user; otherwise a toast says it is wrong.
 */
public class PasswordDialog {

	public interface PasswordListener {
		void onConfirmed();
	}

	private Context context;
	private PasswordListener listener;
	private String title = "密码确认";
	private String message = "请输入您的登录密码：";
	private String positiveText = "确定";

	public PasswordDialog(Context context, PasswordListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setTitle2(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public void show() {
		final EditText input = new EditText(context);
		// The password variation masks the typed characters.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Cancel has a null listener, so it only dismisses; the listener is reached only through
		// the positive button with a matching password.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(input)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Read at click time, so a user change after show() is seen; a null stored
						// value always fails the check.
						String password = MyApplication.LoginedUserInfo.key;
						if (password != null && password.equals(input.getText().toString())) {
							listener.onConfirmed();
						} else {
							Toast.makeText(context, "密码错误!", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
