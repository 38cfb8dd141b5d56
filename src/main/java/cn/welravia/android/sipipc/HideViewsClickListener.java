/*
 * Click handler that hides the call help overlay and its three help icons on the video call
 * screen, setting each to GONE so they no longer take layout space.
 */
package cn.welravia.android.sipipc;

import android.view.View;

class HideViewsClickListener implements View.OnClickListener {
    private final NewVideoCallActivity activity;

    HideViewsClickListener(NewVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        this.activity.callHelpLayout.setVisibility(View.GONE);
        this.activity.dvrHelpIcon.setVisibility(View.GONE);
        this.activity.ptzHelpIcon.setVisibility(View.GONE);
        this.activity.zoomHelpIcon.setVisibility(View.GONE);

    }
}
