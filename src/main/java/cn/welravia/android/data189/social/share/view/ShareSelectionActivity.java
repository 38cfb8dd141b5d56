/*
 * Channel picker shown inside a MyActionSheet. onCreate shows the sheet, wires the cancel button
 * and fills a grid with one title and icon per channel. The default six channels apply unless
 * ShareConfig.getChannels returns a non-empty array. Back or cancel asks the sheet to hide once,
 * and the sheet's dismissed callback finishes the activity. Results from launched SMS or email
 * screens stop those flows and then finish the activity.
 */
package cn.welravia.android.data189.social.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.welravia.android.data189.social.share.ShareConfig;
import cn.welravia.android.data189.social.share.ShareConfig.ShareChannel;
import cn.welravia.android.data189.social.share.ShareFacade;
import cn.welravia.android.data189.social.share.ShareService;
import cn.welravia.android.data189.social.share.support.ActivityIds;
import cn.welravia.android.data189.social.share.support.ShareChannelIds;
import cn.welravia.android.data189.social.share.support.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSelectionActivity extends Activity implements View.OnClickListener, MyActionSheet.ActionSheetListener {
	
	Context context = this;
	ShareService shareHelper;
	private MyActionSheet actionSheet;
	private Button cancelButton;
	private GridView gridView;
	private SimpleAdapter gridAdapter;
	/**
	 * Set false on the first back press or cancel tap and never reset, so the sheet is asked to
	 * hide at most once.
	 */
	private boolean canDismiss = true;
	
	//set the default share channels.
	ShareChannel[] channels = new ShareChannel[]{ShareChannel.SINA, 
			ShareChannel.TENCENT, 
			ShareChannel.WECHAT, 
			ShareChannel.SMS, 
			ShareChannel.EMAIL, 
			ShareChannel.YIXIN};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(ActivityIds.getShareSelectionActivityId(context));
		shareHelper = ShareFacade.getService();
		
		actionSheet = (MyActionSheet) findViewById(ViewIds.getShareSelectionLayoutId(context));
		actionSheet.setListener(this);
		actionSheet.setVisible(true, true);
		
		cancelButton = (Button) findViewById(ViewIds.getCancelButtonId(context));
		cancelButton.setOnClickListener(this);
		
		initGrid();
	}
	
	private void initGrid() {
		gridView = (GridView) findViewById(ViewIds.getShareSelectionGridViewId(context));
		// The TITLE and IMAGE keys bind each item's title string and drawable id to the text view
		// and image view of the item layout.
		gridAdapter = new SimpleAdapter(this, buildItems(), ActivityIds.getShareSelectionItemLayoutId(context), 
				new String[] { "TITLE", "IMAGE" }, 
				new int[]{ViewIds.getShareNameTextViewId(context), ViewIds.getShareSelectionImageViewId(context)});
		
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new ShareSelectionItemListener(this));
	}
	
	private List<Map<String, Object>> buildItems() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		//add config channels.
		ShareChannel[] selects = ShareConfig.getChannels();
		// A null or empty config keeps the defaults. Grid position i matches channels[i] only when
		// every entry is one of the six switch cases, because any other value adds no item.
		if (selects != null && selects.length > 0) {
			channels = selects;
		}
		
		for (int i = 0; i < channels.length; i++) {
			addItem(channels[i], list);
		}
		
		return list;
	}
	
	private void addItem(ShareChannel channel, List<Map<String, Object>> list) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (channel) {
		case SINA:
			map.put("TITLE", getText(ShareChannelIds.getTitleSinaId(context)).toString());
			map.put("IMAGE", ShareChannelIds.getSelectorSinaId(context));
			list.add(map);
			break;
		case TENCENT:
			map.put("TITLE", getText(ShareChannelIds.getTitleTencentId(context)).toString());
			map.put("IMAGE", ShareChannelIds.getSelectorTencentId(context));
			list.add(map);
			break;
		case YIXIN:
			map.put("TITLE", getText(ShareChannelIds.getTitleYixinId(context)).toString());
			map.put("IMAGE", ShareChannelIds.getSelectorYixinId(context));
			list.add(map);
			break;
		case WECHAT:
			map.put("TITLE", getText(ShareChannelIds.getTitleWechatId(context)).toString());
			map.put("IMAGE", ShareChannelIds.getSelectorWechatId(context));
			list.add(map);
			break;
		case SMS:
			map.put("TITLE", getText(ShareChannelIds.getTitleSmsId(context)).toString());
			map.put("IMAGE", ShareChannelIds.getSelectorSmsId(context));
			list.add(map);
			break;
		case EMAIL:
			map.put("TITLE", getText(ShareChannelIds.getTitleEmailId(context)).toString());
			map.put("IMAGE", ShareChannelIds.getSelectorEmailId(context));
			list.add(map);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity ends only through onSheetDismissed
		// after the sheet hides.
		if(canDismiss) {
			canDismiss = false;
			actionSheet.setVisible(false, true);
		}
	}

	@Override
	public void onClick(View v) {
		if(canDismiss) {
			canDismiss = false;
			actionSheet.setVisible(false, true);
		}
	}

	@Override
	public void onSheetShown(MyActionSheet actionSheet) {
	}

	@Override
	public void onSheetDismissed(MyActionSheet actionSheet) {
		// Finishing waits for the sheet's dismissed callback instead of happening on the tap
		// itself.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "requestCode:" + requestCode );
		
		// The three checks are independent: a request code equal to several configured values runs
		// each matching action. Whatever the code, the activity then finishes.
		if (requestCode == ShareConfig.SmsRequestCodes.getSmsRequestCode()) {
			shareHelper.stopSms();
		}
		if (requestCode == ShareConfig.EmailRequestCode.getRequestCode()) {
			shareHelper.stopEmail();
		}
		if (requestCode == ShareConfig.SmsRequestCodes.getSmsResultCode()) {
			shareHelper.handleActivityResult(requestCode, resultCode, data);
		}
		
		finish();
	}
	
}
