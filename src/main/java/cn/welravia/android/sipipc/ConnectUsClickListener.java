/*
 * Click handler that keeps a reference to ConnectUsActivity; its onClick takes no action when the
 * view is tapped.
 */
package cn.welravia.android.sipipc;

import android.view.View;

//点击联系我们
class ConnectUsClickListener implements View.OnClickListener {
    final ConnectUsActivity activity;

    ConnectUsClickListener(ConnectUsActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {



    }
}
