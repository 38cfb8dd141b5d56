package cn.welravia.android.sipipc;

import android.content.DialogInterface;
import android.widget.EditText;

class MainInputConfirmListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	private final EditText editText;

	MainInputConfirmListener(MainActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Applies the field's text as it stands when confirmed, which may be empty.
		activity.applySoftIpcNo(editText.getText().toString());
	}

}
