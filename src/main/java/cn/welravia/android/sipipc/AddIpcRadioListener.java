/*
 * Keeps activity.flag in step with the card-type radios, which AddIpcClickListener2 then reads.
 * rb_card2 shows the password container and sets flag; rb_card1 hides the container and clears
 * flag.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.RadioGroup;

class AddIpcRadioListener implements RadioGroup.OnCheckedChangeListener {

	final AddIpcActivity activity;

	AddIpcRadioListener(AddIpcActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_card1:
				activity.cardPwdContainer.setVisibility(View.GONE);
				activity.flag = false;
				break;
			case R.id.rb_card2:
				activity.cardPwdContainer.setVisibility(View.VISIBLE);
				activity.flag = true;
				break;
		}
	}

}
