/*
 * When the channel spinner's popup is inflated, builds one entry per channel named after the
 * device. It binds these entries to the popup's list, with a click listener that switches
 * channels.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.widget.SpinnerButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class TitleListInitializer implements SpinnerButton.OnPopupInflatedListener {
	final IpcEventActivity activity;

	TitleListInitializer(IpcEventActivity activity) {
		this.activity = activity;
	}

	public void onPopupInflated(View popup) {
		this.activity.listView = ((ListView) popup
				.findViewById(R.id.lv_dvrtitle_names));
		activity.fileInfoList = new ArrayList<Map<String, String>>();
		// Channels are numbered from 1, so a device named Cam with channelNum 3 yields "Cam#1",
		// "Cam#2" and "Cam#3"; a channelNum of 0 or less gives an empty list.
		for (int i = 1; i <= this.activity.channelNum; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(
					"name",
					new StringBuilder(
							String.valueOf(this.activity.deviceName)).append(
							"#").append(i).toString());
			this.activity.fileInfoList.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this.activity.mContext,
				this.activity.fileInfoList, R.layout.listview_dvrtitle_item,
				new String[] { "name" }, new int[] { R.id.textView1 });
		this.activity.listView.setAdapter(adapter);
		this.activity.listView
				.setOnItemClickListener(new TitleItemClickListener(this));
	}
}
