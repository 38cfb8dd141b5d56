/*
 * Click handler that starts ConnectUsActivity from the context of the given IntroduceActivity,
 * using a plain intent with no extras.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

class ConnectUsClickListener2 implements View.OnClickListener {
	final IntroduceActivity activity;

	ConnectUsClickListener2(IntroduceActivity introduceActivity) {
		this.activity = introduceActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ConnectUsActivity.class);
		activity.context.startActivity(intent);
	}
}
