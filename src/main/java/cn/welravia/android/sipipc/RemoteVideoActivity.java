/*
 * Lists cameras in one ListView through IpcListAdapter2. The "isNvr" extra chooses the mode. In
 * NVR mode only entries of MyApplication.mPrivateIpcList whose isNvr() is true are shown, the
 * title changes, and an empty-state layout appears when none match. Otherwise the adapter is given
 * the shared private list directly.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.android.sipipc.adapter.IpcListAdapter2;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class RemoteVideoActivity extends MyActivity {
	private boolean nvrMode;
	private ListView videoList;
	private Context context;
	private TextView emptyText;
	private TitleBar titleBar;
	private LinearLayout noMessageLayout;
	private IpcListAdapter2 adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_remotevideo);
		
		this.context = this;
		
		Intent extra = this.getIntent();
		// A missing extra gives false, and therefore the full list.
		this.nvrMode = extra.getBooleanExtra("isNvr", false);
		
		videoList = (ListView) this.findViewById(R.id.lv_mainpage_list);
		noMessageLayout = (LinearLayout) this.findViewById(R.id.ll_no_message);
		emptyText = (TextView) this.findViewById(R.id.textView1);
		titleBar = (TitleBar) this.findViewById(R.id.titlebar);
		if (nvrMode) {
			emptyText.setVisibility(View.GONE);
			titleBar.setTitleText("NVR视频");
			List<IpcInfo> nvrList = loadNvrDevices();
			// The empty-state layout is only switched on in NVR mode; the other branch does not
			// touch it.
			if (nvrList.size() < 1)
				noMessageLayout.setVisibility(View.VISIBLE);
	        adapter = new IpcListAdapter2(context, nvrList);
	        adapter.setNvrMode(nvrMode);
		} else {
	        // The shared application list is passed as is, whereas NVR mode passes a newly built
	        // filtered list.
	        adapter = new IpcListAdapter2(context, MyApplication.mPrivateIpcList);
	        adapter.setNvrMode(nvrMode);
		}
        videoList.setAdapter(adapter);
	}

	/**
	 * Builds a new list, so the shared list is not changed. For example, two NVRs among five
	 * cameras give a list of two, and an empty source gives an empty list.
	 */
	private List<IpcInfo> loadNvrDevices() {
		List<IpcInfo> nvrlist = new ArrayList<IpcInfo>();
		for (IpcInfo ipc : MyApplication.mPrivateIpcList) {
			if(ipc.isNvr()) nvrlist.add(ipc);
		}
		return nvrlist;
	}

}
