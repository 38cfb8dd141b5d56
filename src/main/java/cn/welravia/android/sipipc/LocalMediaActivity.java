/*
 * Lists the saved local media records of one type, shots, videos or audio, chosen by the "type"
 * extra, for the current binding number. Records come from LocalIpcDb and are wrapped in
 * MediaFileHelper items. The toggle, select-all and delete controls are handled by listener
 * classes built with this activity, which call selectAll and deleteSelected. Those two methods use
 * each item's finished flag as its selection mark.
 */
package cn.welravia.android.sipipc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.android.sipipc.adapter.MediaListAdapter;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.storage.LocalIpcDb;
import cn.welravia.android.sipipc.storage.MediaFileHelper;
import cn.welravia.android.sipipc.storage.MediaFileInfo;
import cn.welravia.android.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaActivity extends MyActivity {
	/** 媒体文件列表记录 */
	private List<MediaFileHelper> mediaItems = new ArrayList<MediaFileHelper>();

	private String mediaType;
	private TitleBar titleBar;
	LinearLayout toolbar;
	private ListView mediaListView;
	MediaListAdapter mediaAdapter;
	private CheckBox selectAllBox;
	private ImageView deleteButton;
	private TextView statusText;
	private LinearLayout emptyLayout;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_local_media);

		mediaType = getIntent().getStringExtra("type");

		titleBar = (TitleBar) findViewById(R.id.titlebar);
		// An unrecognized type leaves the title unchanged, and the database query still runs with
		// that type.
		if (MediaFileHelper.TYPE_SHOT.equals(mediaType)) {
			titleBar.setTitleText("截屏");
		} else if (MediaFileHelper.TYPE_VIDEO.equals(mediaType)) {
			titleBar.setTitleText("录像");
		} else if (MediaFileHelper.TYPE_AUDIO.equals(mediaType)) {
			titleBar.setTitleText("录音");
		}

		toolbar = (LinearLayout) findViewById(R.id.toolbar);
		selectAllBox = (CheckBox) findViewById(R.id.select_all);
		deleteButton = (ImageView) findViewById(R.id.delete);
		mediaListView = (ListView) findViewById(R.id.lv_media_list);
		statusText = (TextView) findViewById(R.id.status);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_no_message);

		loadMediaItems();

		// 无文件时显示空白提示
		if (mediaItems.size() < 1) {
			emptyLayout.setVisibility(View.VISIBLE);
			mediaListView.setVisibility(View.GONE);
		}
		mediaAdapter = new MediaListAdapter(context, mediaItems);
		mediaListView.setAdapter(mediaAdapter);

		titleBar.setAdvanceClickListener(new LocalMediaToggleListener(this));
		selectAllBox.setOnCheckedChangeListener(new LocalMediaCheckListener(this));
		deleteButton.setOnClickListener(new LocalMediaRefreshListener(this));

		// A null directory is shown as the placeholder text instead.
		String mediaDir = MediaFileHelper.ensureMediaDir();
		if (mediaDir == null) {
			mediaDir = "(存储卡未插入)";
		}
		statusText.setText("存储路径: " +  mediaDir);
	}

	private void loadMediaItems() {
		mediaItems.clear();
		// MyApplication.mImsInfo must already be set before this runs.
		String binding = MyApplication.mImsInfo.bindingNo;
		List<MediaFileInfo> list = new LocalIpcDb(context).queryRecords(binding, mediaType);
		for (MediaFileInfo mediaFileInfo : list) {
			MediaFileHelper mediaFile = new MediaFileHelper(context, mediaFileInfo);
			mediaItems.add(mediaFile);
		}
	}

	/** 全选/不选 */
	final void selectAll(boolean tag) {
		for (MediaFileHelper item : mediaItems) {
			// The finished flag serves as the item's selection mark for deleteSelected.
			item.finished = tag;
		}
	}

	/** 删除已选中的项目 */
	final void deleteSelected() {
		List<MediaFileHelper> selected = new ArrayList<MediaFileHelper>();
		for (MediaFileHelper item : mediaItems) {
			if (item.finished) {
				// Records are deleted while iterating, but items are removed from mediaItems only
				// after the loop. Removing them during the for-each loop would throw
				// ConcurrentModificationException.
				item.deleteRecord();
				selected.add(item);
			}
		}
		// When nothing is selected, the list is left unchanged but the adapter is still notified.
		if (selected.size() < 1) {
			showToast("您尚未选择任何文件！");
		} else {
			mediaItems.removeAll(selected);
		}
		mediaAdapter.notifyDataSetChanged();
	}

}
