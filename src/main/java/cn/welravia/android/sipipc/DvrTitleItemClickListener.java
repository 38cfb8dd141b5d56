/*
 * Handles a pick in the channel list built by DvrTitleSpinnerCallback: it sends the channel number
 * as DTMF, shows the chosen name on the spinner and closes the popup.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.android.sipipc.common.Log;

import java.util.Map;

class DvrTitleItemClickListener implements AdapterView.OnItemClickListener {
    private final DvrTitleSpinnerCallback callback;

    DvrTitleItemClickListener(DvrTitleSpinnerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.v("", "position " + position);

        // Positions start at 0 while channel labels start at 1, so position 0 sends 1.
        this.callback.activity.videoController.sendDtmf(position+1);

        this.callback.activity.titleSpinner.setText((CharSequence) ((Map<?, ?>) this.callback.activity.ipcEntries.get(position)).get("name"));
        this.callback.activity.titleSpinner.dismissPopup();
    }
}
