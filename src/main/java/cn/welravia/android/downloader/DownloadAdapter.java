/*
 * Renders DownloadHelper tasks as rows showing a name, status text, a pause/run button and a
 * selection checkbox; edit mode swaps the button for the checkbox. Rows are recycled through a
 * ViewHolder stored as the view tag, and every bind installs fresh listeners for the current item.
 * Live progress arrives through one ProgressHandler per item. It is registered with the item once
 * and re-pointed at whichever row currently shows it, so a recycled row is not painted by a task
 * it no longer shows.
 */
package cn.welravia.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {
	List<DownloadHelper> items = new ArrayList<DownloadHelper>();
	Context context = null;

	private boolean editMode = false;

	/**
	 * Keyed by reference, so two tasks that compare equal with equals() still get separate
	 * handlers.
	 */
	private final Map<DownloadHelper, ProgressHandler> progressHandlers = new IdentityHashMap<DownloadHelper, ProgressHandler>();

	public DownloadAdapter(Context c, List<DownloadHelper> itemList) {
		context = c;
		items = itemList;
	}

	class ProgressHandler extends Handler {
		ViewHolder holder;
		final DownloadHelper item;

		public ProgressHandler(ViewHolder h, DownloadHelper item) {
			this.holder = h;
			this.item = item;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The holder may have been rebound to another task since this handler last claimed it;
			// updating it then would paint the wrong row.
			if (holder.item != item) {
				return;
			}

			switch (msg.what) {
			// Reads arg1 as the percentage and obj as the total length in bytes, shown in
			// megabytes: 5242880 / 1048576 gives 5.00, so 42 percent reads "下载中:42 % 5.00M".
			case 2: {
				int percentage = msg.arg1;
				Long totalLen = (Long) msg.obj;
				float totalLenM = totalLen.longValue() / (1024.0f * 1024.0f);
				String s = String.format("下载中:%d %% %.2fM", percentage, totalLenM);

				holder.statusText.setText(s);
			}

				holder.actionButton
						.setImageResource(R.drawable.btn_download_pause);
				break;
			// Stopped (4), finished (3) and error (5) all reset the button to the run icon,
			// matching getActionIcon for a task that is not active.
			case 4:
				holder.statusText.setText("下载停止");
				holder.actionButton.setImageResource(R.drawable.btn_download_run);
				break;
			case 3:
				holder.statusText.setText("下载完毕");
				holder.actionButton.setImageResource(R.drawable.btn_download_run);
				break;
			case 5:
				holder.statusText.setText("下载异常");
				holder.actionButton.setImageResource(R.drawable.btn_download_run);
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = convertView;

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.listview_download_list, null);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.statusText = (TextView) view.findViewById(R.id.status);
			holder.actionButton = (ImageView) view.findViewById(R.id.button);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			holder.mainBody = (LinearLayout) view.findViewById(R.id.mainbody);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		DownloadHelper item = items.get(position);
		holder.nameText.setText(item.getFileName());

		holder.statusText.setText(item.getStatusText());
		holder.actionButton.setImageResource(getActionIcon(item));

		// New listeners on every bind keep a recycled row from acting on the task it showed
		// before.
		holder.actionButton.setOnClickListener(new PauseResumeClickListener(
				this, item));

		holder.checkBox.setOnCheckedChangeListener(new SelectCheckListener(
				this, item));

		// The checkbox listener was replaced above before setChecked runs, so the change it fires
		// writes this item's own pendingCancel back instead of writing into the previous task's
		// flag.
		if (editMode) {
			holder.actionButton.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(item.pendingCancel);
		} else {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.mainBody.setOnClickListener(new OpenFileClickListener(this,
				position));

		// Each item gets one handler, attached once and pointed at the row now showing it; one
		// whose row now shows another item ignores its messages.
		holder.item = item;
		ProgressHandler progressHandler = progressHandlers.get(item);
		if (progressHandler == null) {
			progressHandler = new ProgressHandler(holder, item);
			progressHandlers.put(item, progressHandler);
			item.addListener(progressHandler);
		} else {
			progressHandler.holder = holder;
		}

		return view;
	}

	/**
	 * Rebinds all visible rows so each one switches between showing the button and the checkbox.
	 */
	public void setEditMode(boolean mode) {
		editMode = mode;
		this.notifyDataSetChanged();
	}

	/**
	 * Pause icon while the task is active and run icon in every other state;
	 * PauseResumeClickListener reuses this after a click.
	 */
	int getActionIcon(DownloadHelper dh) {
		if (dh.isActive()) {
			return R.drawable.btn_download_pause;
		} else {
			return R.drawable.btn_download_run;
		}
	}

	class ViewHolder {
		TextView nameText;
		TextView statusText;
		ImageView actionButton;
		CheckBox checkBox;
		LinearLayout mainBody;
		DownloadHelper item;
	}

}
