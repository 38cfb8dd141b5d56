/*
 * Fills the spinner popup, once it is inflated, with one row per channel of the current video call
 * and wires row clicks to DvrTitleItemClickListener. It stores the list view and the entry list on
 * the activity, where the click handler later reads an entry back by position.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.welravia.android.widget.SpinnerButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class DvrTitleSpinnerCallback implements SpinnerButton.OnPopupInflatedListener {
    final NewVideoCallActivity activity;

    DvrTitleSpinnerCallback(NewVideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopupInflated(View root) {
        this.activity.ipcListView = (ListView)root.findViewById(R.id.lv_dvrtitle_names);
        this.activity.ipcEntries = new ArrayList<Map<String, String>>();
        // 每个通道一项，名称为 "标签#序号"
        for(int i=1; i<=this.activity.channelNum; i++){
            Map<String, String> map = new HashMap<String, String>();
            // With channelNum 3 and ipcName Cam the rows read Cam#1, Cam#2 and Cam#3; a channelNum
            // of 0 leaves the list empty.
            map.put("name", this.activity.callHistoryEntry.ipcName+"#"+i);
            this.activity.ipcEntries.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this.activity.mContext, this.activity.ipcEntries, R.layout.listview_dvrtitle_item, new String[ ] {
            "name"
        }, new int[ ] {
            R.id.textView1
        });
        this.activity.ipcListView.setAdapter(simpleAdapter);
        this.activity.ipcListView.setOnItemClickListener(new DvrTitleItemClickListener(this));
    }
}
