/*
 * Refresh click handler that switches the public camera screen to setLayoutVisibility(false, true,
 * false) and then starts loadPublicIpcs.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class PublicIpcRefreshClickListener implements View.OnClickListener {
    private final PublicIpcActivity activity;

    PublicIpcRefreshClickListener(PublicIpcActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	activity.setLayoutVisibility(false, true, false);
	activity.loadPublicIpcs();
    }
}
