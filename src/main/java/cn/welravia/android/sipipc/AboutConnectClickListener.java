/*
 * Click handler that opens ConnectUsActivity through the context held by the owning AboutActivity,
 * keeping no state beyond that reference.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.view.View;

class AboutConnectClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    AboutConnectClickListener(AboutActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	Intent intent = new Intent(activity.mContext,
		ConnectUsActivity.class);
	activity.mContext.startActivity(intent);
    }
}
