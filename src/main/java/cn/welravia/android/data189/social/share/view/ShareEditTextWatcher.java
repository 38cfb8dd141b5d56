/*
 * Keeps the remaining-character counter in step with the input box, counting down from 140.
 */
package cn.welravia.android.data189.social.share.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框监听类
 * 
 * 
 */
class ShareEditTextWatcher implements TextWatcher {

	final ShareEditActivity activity;

	ShareEditTextWatcher(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The whole text length is used, so 150 characters shows -10; the counter is not clamped
		// at zero.
		int len = 140 - s.length();
		activity.countView.setText(String.valueOf(len));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
