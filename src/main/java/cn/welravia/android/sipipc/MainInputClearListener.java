/*
 * Dialog button handler that resets the soft camera number: it blanks the dialog's text field and
 * applies the field's content to the main screen through applySoftIpcNo.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;
import android.widget.EditText;

class MainInputClearListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	private final EditText editText;

	MainInputClearListener(MainActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Clearing first means applySoftIpcNo always receives an empty string here.
		editText.setText("");
		activity.applySoftIpcNo(editText.getText().toString());
	}
}
