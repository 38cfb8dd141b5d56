/*
 * Builds the download list screen over the task list held by MyApplication.mDownloadManager, with
 * a DownloadAdapter rendering the tasks. The title bar's advance button toggles the toolbar and
 * the adapter's edit mode. The toolbar's select-all box and delete button act on the manager's
 * selection. toolbar and adapter are package-visible because those listeners reach them through
 * this activity. A status line shows the save directory.
 */
package cn.welravia.android.downloader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.widget.TitleBar;

public class DownloadActivity extends MyActivity {

	private TitleBar titleBar;
	private ListView listView;
	LinearLayout toolbar;
	private CheckBox selectAllBox;
	private ImageView deleteButton;
	DownloadAdapter adapter;
	private Context context = this;
	private TextView statusText;
	private LinearLayout emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_download);

		titleBar = (TitleBar) this.findViewById(R.id.titlebar);
		toolbar = (LinearLayout) this.findViewById(R.id.toolbar);
		selectAllBox = (CheckBox) this.findViewById(R.id.select_all);
		deleteButton = (ImageView) this.findViewById(R.id.delete);
		listView = (ListView) this.findViewById(R.id.lv_share_list);
		statusText = (TextView) this.findViewById(R.id.status);
		emptyView = (LinearLayout) this.findViewById(R.id.ll_no_message);

		// 判断是否为无消息
		if (MyApplication.mDownloadManager.getTaskList().size()<1) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		adapter = new DownloadAdapter(context,
				MyApplication.mDownloadManager.getTaskList());
		listView.setAdapter(adapter);

		titleBar.setAdvanceClickListener(new ToolbarToggleListener(this));

		selectAllBox.setOnCheckedChangeListener(new SelectAllListener(this));

		deleteButton.setOnClickListener(new DeleteClickListener(this));

		String path = DownloadHelper.getSaveDirectory();
		// A null directory is shown as the storage card not being inserted.
		if (path == null) {
			path = "(存储卡未插入)";
		}
		statusText.setText("存储路径: " + path);

	}
}
