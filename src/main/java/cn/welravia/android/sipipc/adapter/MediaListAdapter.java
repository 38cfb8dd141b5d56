/*
 * Shows local media files as rows with a name, time and size, plus a checkbox in edit mode.
 * getView reuses tagged holders, attaches a MediaCheckListener that writes the checkbox into the
 * item's finished flag, and attaches a MediaClickListener that opens the item. setEditMode
 * switches the checkboxes and redraws the list.
 */
package cn.welravia.android.sipipc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.storage.MediaFileHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaListAdapter extends BaseAdapter {
	/**
	 * The list passed to the constructor is kept by reference, and MediaClickListener reads it
	 * directly.
	 */
	List<MediaFileHelper> media = new ArrayList<MediaFileHelper>();
	private Context context = null;
	/**
	 * When true, rows show checkboxes holding each item's finished flag.
	 */
	private boolean editMode = false;

	public MediaListAdapter(Context context, List<MediaFileHelper> media) {
		super();
		this.context = context;
		this.media = media;
	}

	@Override
	public int getCount() {
		return media.size();
	}

	@Override
	public Object getItem(int position) {
		return media.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Uses the position as the id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MediaViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MediaViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_media_list, null);

			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.status);
			viewHolder.sizeView = (TextView) convertView
					.findViewById(R.id.tv_size);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			viewHolder.mainBody = (LinearLayout) convertView
					.findViewById(R.id.mainbody);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MediaViewHolder) convertView.getTag();
		}

		final MediaFileHelper temp = media.get(position);
		viewHolder.nameView.setText(temp.getName());
		viewHolder.statusView.setText(temp.getTime());
		viewHolder.sizeView
				.setText(temp.getSizeText());

		if (editMode) {

			viewHolder.checkBox.setVisibility(View.VISIBLE);
			// The old listener is removed before restoring the checked state. Otherwise setChecked
			// on a reused row would fire the previous item's listener and overwrite that item's
			// flag.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			viewHolder.checkBox.setChecked(temp.finished);

		} else {

			// Outside edit mode the checkbox is hidden, but it still gets a listener below.
			viewHolder.checkBox.setVisibility(View.GONE);

		}

		// A new listener is attached for this item after the state is restored, so only later user
		// changes write to it.
		viewHolder.checkBox.setOnCheckedChangeListener(new MediaCheckListener(
				this, temp));
		// The position is kept in the listener, which reads the list again when tapped.
		viewHolder.mainBody.setOnClickListener(new MediaClickListener(this,
				position));
		return convertView;
	}

	/**
	 * Redraws so that every visible row picks up the new checkbox visibility.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}

	class MediaViewHolder {
		LinearLayout mainBody;
		TextView nameView;
		TextView statusView;
		TextView sizeView;
		CheckBox checkBox;
	}

}
