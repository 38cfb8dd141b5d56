/*
 * Handles a pick from the channel popup: stores the position in the static lastSelectedIndex,
 * loads that channel's remote files, shows the chosen name on the spinner button and closes the
 * popup.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;
import android.widget.AdapterView;

import cn.welravia.android.sipipc.common.Log;

class TitleItemClickListener implements AdapterView.OnItemClickListener {
	final TitleListInitializer parent;

	TitleItemClickListener(TitleListInitializer parent) {
		this.parent = parent;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.v("", new StringBuilder("position ").append(position).toString());

		IpcEventActivity.lastSelectedIndex = position;
		this.parent.activity.loadRemoteFiles(
				IpcEventActivity.lastSelectedIndex);
		// The position indexes fileInfoList, the list that backs the popup adapter, so the label
		// matches the tapped row.
		this.parent.activity.channelSpinner
				.setText(this.parent.activity.fileInfoList
						.get(position).get("name"));
		this.parent.activity.channelSpinner.dismissPopup();

	}
}
