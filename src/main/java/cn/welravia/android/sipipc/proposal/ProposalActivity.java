package cn.welravia.android.sipipc.proposal;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProposalActivity extends MyActivity {
	OpinionDbHelper database=new OpinionDbHelper(this);
	private ExpandableListView listView;
	private TextView emptyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.proposal);
	    
		// Must run before the builder, which shows or hides listView and emptyView.
		initViews();
		
		//新建记录
		new ProposalListBuilder();
	}

	public class ProposalListBuilder {

		List<List<Map<String, Object>>> childItems = new ArrayList<List<Map<String, Object>>>();// 子内容

		List<Map<String, Object>> recordHandler = new ArrayList<Map<String, Object>>();// 分组数据

		List<Map<String, Object>> groupItems;
		ProposalListAdapter adapter;// 适配器
		final ProposalActivity activity = ProposalActivity.this;
		/**
		 * Read when the builder is constructed, before its constructor body runs.
		 */
		List<Map<String, Object>> proposalRecords = database
				.listOpinions();

		public ProposalListBuilder() {
			new Thread() { public void run() {
			//先获取各意见的回复
			OpinionHttpClient client=new OpinionHttpClient();
			// Fetches replies once per stored opinion, keyed by its "serial" entry, which must be
			// present. This loop reads proposalRecords before the emptiness check below, so the
			// list must not be null. The fetch runs off the main thread; the list is built on it.
			for (int i = 0; i < proposalRecords.size(); i++) {
				client.fetchResponses(ProposalActivity.this, proposalRecords.get(i).get("serial").toString(), "0");
			}
			runOnUiThread(new Runnable() { public void run() { showList(); } });
			} }.start();
		}

		final void showList() {
			recordHandler = new ChildDataList(this);
			// 仅在有数据的时候创建界面
			if (proposalRecords != null && proposalRecords.size() > 0) {
				adapter = new ProposalListAdapter(ProposalActivity.this,
						// 指定分组的显示数据
						recordHandler,
						// 分组的样式
						R.layout.expandablelistview_group_row,
						// 分组行样式包含组名的控件
						new String[] { "tv_group" },
						// 分组行样式显示组名的控件
						new int[] { R.id.tv_group }, 
						
						// 指定子项中的数据
						childItems,
						// 子项行样式
						R.layout.expandablelistview_child_row,
						// 子项列表展示控件
						new String[] { "child_img", "tv_child", "tv_child3" },
						// 显示子项样式的控件
						new int[] { R.id.child_img, R.id.tv_child,
								R.id.tv_child3 });

				// 为装载更新内容的控件绑定数据对象
				adapter.setItemBindListener(new ChildImageBinder(this));
				listView.setAdapter(adapter);
				
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
			else{
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}
		
	public void initViews() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setAdvanceClickListener(new NewOpinionListener(this));

		this.listView = (ExpandableListView) this.findViewById(R.id.elv_main);
		this.emptyView=(TextView) this.findViewById(R.id.tv_no_opinion);
	}

}
