/*
 * Drives an expandable list of opinions. Each group and child is a map whose values are copied
 * into row views by pairing key names with view ids, either through an optional ItemBindListener
 * or as plain text. The last child row of each group shows a reply box instead of content, and its
 * button gets a ReplySubmitListener. SendFeedbackTask does the upload on a worker thread and
 * reports back through ProposalAdapterHandler, which closes the dialog opened by showUploadDialog.
 * So showUploadDialog must have run before a result message arrives.
 */
package cn.welravia.android.sipipc.proposal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 意见列表适配器
 */
public class ProposalListAdapter extends BaseExpandableListAdapter {

	private List<? extends Map<String, ?>> groupData;
	private int groupLayoutId;// 配置文件ID
	/**
	 * Set to the same layout as groupLayoutId, so inflateGroupView inflates one layout whether the
	 * group is expanded or not; the child pair works the same way.
	 */
	private int groupLayoutIdCopy;
	private String[] groupFromKeys;
	private int[] groupToIds;

	private List<? extends List<? extends Map<String, ?>>> childData;
	private int childLayoutId;// 配置文件ID
	private int childLayoutIdCopy;
	private String[] childFromKeys;
	private int[] childToIds;

	private ItemBindListener listener;
	private LayoutInflater layoutInflater;
	private ProgressDialog progressDialog;// 进度提示弹层
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds the adapter. SendFeedbackTask posts to it from another thread, and its messages
	 * are handled there.
	 */
	private Handler handler = new ProposalAdapterHandler(this);// 根据上传结果弹出提示信息

	public ProposalListAdapter(
			Context context,
			List<? extends Map<String, ?>> groupData,
			int groupLayout,
			String[] groupFrom,
			int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout,
			String[] childFrom,
			int[] childTo
			) {
		
		this.groupData = groupData;
		this.groupLayoutId = groupLayout;
		this.groupLayoutIdCopy = groupLayout;
		this.groupFromKeys = groupFrom;
		this.groupToIds = groupTo;

		this.childData = childData;
		this.childLayoutId = childLayout;
		this.childLayoutIdCopy = childLayout;
		this.childFromKeys = childFrom;
		this.childToIds = childTo;

		// 用LayoutInflater展开res/layout/下的布局文件
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View inflateChildView(boolean isLastChild, ViewGroup parent) {
		return layoutInflater.inflate(isLastChild ? childLayoutIdCopy
				: childLayoutId, parent, false);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View inflateGroupView(boolean isExpanded, ViewGroup parent) {
		return layoutInflater.inflate(isExpanded ? groupLayoutId
				: groupLayoutIdCopy, parent, false);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Keys and ids are paired by index: from[i] feeds view to[i], so from must be at least as long
	 * as to, and an id not found in the row is skipped. The listener's text argument is the whole
	 * map's toString, or "" when the value is null. A view the listener leaves unhandled must be a
	 * TextView and its value a String or null, or the casts throw ClassCastException.
	 */
	private void bindRow(View targetView, Map<String, ?> dataMap, String[] from,
			int[] to) {

		int count = to.length;
		boolean isBinded = false;

		for (int i = 0; i < count; i++) {
			// 根据控件id得到对应控件
			View v = targetView.findViewById(to[i]);
			if (v != null) {
				String datalog = "";
				Object data = dataMap.get(from[i]);
				if (data == null)
					datalog = "";
				else
					datalog = dataMap.toString();

				if (datalog == null)
					datalog = "";

				// 由listener处理绑定，未处理（返回false）时使用默认的文本显示
				if (listener != null)
					isBinded = listener.bindItem(v, dataMap.get(from[i]),
							datalog);
				if (!isBinded)
					((TextView) v).setText((String) dataMap.get(from[i]));
			}
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Map<String, ?> dataMap;
		// A recycled view keeps the layout it was first inflated with, and only its data is
		// rebound.
		if (convertView == null)
			convertView = inflateGroupView(isExpanded, parent);
		dataMap = groupData.get(groupPosition);
		bindRow(convertView, dataMap, groupFromKeys, groupToIds);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflateChildView(isLastChild, parent);
		
		//回复框显示与隐藏
		LinearLayout mRelativeLayoutContent=(LinearLayout) convertView.findViewById(R.id.content_panel);
		RelativeLayout mRelativeLayoutReply=(RelativeLayout) convertView.findViewById(R.id.huifu_panel);
		// For a group with 3 children, positions 0 and 1 show the content panel and position 2
		// shows only the reply panel. Both branches set both panels because recycled rows keep
		// their old visibility.
		if (childPosition == this.getChildrenCount(groupPosition)-1) {
			mRelativeLayoutContent.setVisibility(View.GONE);
			mRelativeLayoutReply.setVisibility(View.VISIBLE);
		} else {
			mRelativeLayoutContent.setVisibility(View.VISIBLE);
			mRelativeLayoutReply.setVisibility(View.GONE);
		}
		
		//绑定数据
		Map<String, ?> dataMap;
		dataMap = childData.get(groupPosition).get(childPosition);
		bindRow(convertView, dataMap, childFromKeys, childToIds);
		
		//回复提交按钮添加事件
		EditText et_reply_content = (EditText) convertView.findViewById(R.id.et_huifu_content);
		Button mButtonReply = (Button) convertView.findViewById(R.id.btn_huifu);
		// A new listener replaces the old one on every bind, so a recycled button always targets
		// the group now shown. It is given the one-based group number, so group 0 passes 1.
		mButtonReply.setOnClickListener(new ReplySubmitListener(this,et_reply_content,groupPosition+1));

		return convertView;
	}
	
	public interface ItemBindListener {
		// return true if the listener has dealt with this item or false otherwise.
		public boolean bindItem(View view, Object data, String textRepresentation);
	}

	/**
	 * 显示提交等待窗
	 * 
	 * @param context
	 */
	void showUploadDialog(Context context) {
		// Kept in a field so that dismissUploadDialog can close the same dialog later.
		progressDialog = ProgressDialog.show(context, "", "信息上传中，请稍侯...",
				true);
	}

	/**
	 * 发送回复信息到服务器端并获取结果
	 */
	class SendFeedbackTask implements Runnable {
		String content;//回复内容
		int feedbackType;//意见索引值，记录在客户端的
		Context context;
		public SendFeedbackTask( Context context, String content , int feedbackType) {
			this.context=context;
			this.content = content;
			this.feedbackType = feedbackType;
		}

		/**
		 * Builds the reply from the stored original opinion, then blocks on the network. It must
		 * run off the main thread, and its result reaches the UI only through handler.
		 */
		public void run() {
			//1.从数据库中找出原意见内容
			OpinionDbHelper database=new OpinionDbHelper(context);
			OpinionHttpClient client=new OpinionHttpClient();
			// The id is the feedbackType number as a string. The loaded request is used without a
			// null check, so a matching stored opinion must exist.
			OpinionRequest pendingProposal= database.loadOpinion(String.valueOf(feedbackType));
			//1-1.写入回复信息
			pendingProposal.setContent(content);
			Date submitTime = new Date();// 提交的时间
			pendingProposal.setSubmitTime(submitTime);
			//1-2.写入额外信息
			pendingProposal.setExtField(
					";手机型号:" + android.os.Build.MODEL + 
					";android版本:" + android.os.Build.VERSION.RELEASE
				);
			
			Message message = new Message();
			message.obj = context;
			// Only the exact response "0" counts as success. A null or any other text sends what
			// 0, and nothing is written to the database.
			String responseText=client.submitOpinion(pendingProposal);
			//2.上传回服务器端
			if (responseText != null && responseText.equals("0")) {
				//2-1.提交成功，保存回复内容,发送成功通知
				database.insertResponse(pendingProposal.getSerial().getValue(), "", pendingProposal.getContent().getValue(), "", submitTime, 0);
				
				message.what = 1;
				handler.sendMessage(message);// 将message发送出去
				// 跳转到意见列表
				Intent intent = new Intent(context, ProposalActivity.class);
				// CLEAR_TOP removes the activities above an existing ProposalActivity and
				// recreates it, so its list is rebuilt from the database that now holds the reply.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);

			} else {
				// 创建一个Message来传递要发送的信息
				message.what = 0;
				handler.sendMessage(message);// 将message发送出去
			}
		}
	}
	
	
	/**
	 * 关闭提交等待窗
	 */
	final void dismissUploadDialog() {
		// Throws NullPointerException if showUploadDialog was never called on this adapter.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	
	public void setItemBindListener(ItemBindListener listener) {
		this.listener = listener;
	}
}
