/*
 * Binds RemoteFileInfo entries to recycled list rows. getView fills each row from
 * items.get(position) and uses the showStatus and editMode flags to show or hide the status text
 * and select box. It also starts a thumbnail load whose callback finds the icon by its URL tag.
 * Each bind attaches new listeners for the body, long press, favorite box and select box. These
 * listeners act on the shared items list, and the long-press listener reports to the owner through
 * the optional handler.
 */
package cn.welravia.android.sipipc.remotefile;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.android.image2.ImageLoader;
import cn.welravia.android.sipipc.R;

import java.util.List;

public class RemoteFileAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, so the row listeners, selectAll and the owner all read and
	 * change the same RemoteFileInfo objects.
	 */
	List<RemoteFileInfo> items;
	private LayoutInflater inflater;

	private ImageLoader imageLoader = new ImageLoader();

	/**
	 * When false, the status line is hidden with GONE, so it takes no space in the row.
	 */
	private boolean showStatus = true;
	
	/**
	 * Read by the long-click listener: a long press only selects an item and signals the handler
	 * while this is false.
	 */
	boolean editMode = false;
	/**
	 * Optional; when it is null, long presses do nothing.
	 */
	Handler handler = null;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setShowStatus(boolean showStatus) {
		this.showStatus = showStatus;
	}

	public RemoteFileAdapter(LayoutInflater inflater, List<RemoteFileInfo> items) {
		this.inflater = inflater;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the view shows an empty list instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; listeners reach rows through items and the captured position, not through
		// getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RemoteFileViewHolder holder;
		// Inflates a row and looks up its child views only for a fresh row. A recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new RemoteFileViewHolder();

			convertView = inflater.inflate(R.layout.item_remotefile, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.remotefile_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.remotefile_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.remotefile_size);
			holder.timeView = (TextView) convertView.findViewById(R.id.remotefile_time);
			holder.statusView = (TextView) convertView.findViewById(R.id.remotefile_status);
			holder.favoriteBox = (CheckBox) convertView.findViewById(R.id.remotefiles_favorite);
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.remotefiles_select);
			holder.mainBody = convertView.findViewById(R.id.remotefile_mainbody);

			convertView.setTag(holder);
		} else {
			holder = (RemoteFileViewHolder) convertView.getTag();
		}

		holder.nameView.setText(items.get(position).fileName);
		holder.sizeView.setText(items.get(position).getSizeText());
		holder.timeView.setText(items.get(position).fileTime);
		if (showStatus) {
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(items.get(position).getReadStatusText());
		} else {
			holder.statusView.setVisibility(View.GONE);
		}

		holder.favoriteBox.setChecked(items.get(position).isFavorite());
		
		holder.selectBox.setChecked(items.get(position).selected);
		holder.selectBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

		if (!items.get(position).hasNoThumbnail()) {
			String imageUrl = items.get(position).thumbnailUrl;
			// The URL tag lets the late callback confirm that this recycled row still shows the
			// same file before drawing the image.
			holder.icon.setTag(imageUrl);
			Drawable cachedImage = imageLoader.fetchDrawable(imageUrl, new RemoteFileIconCallback(
					this, holder));
			// A null result from fetchDrawable leaves the default picture in place until the
			// callback supplies the image.
			if (cachedImage == null) {
				holder.icon.setImageResource(R.drawable.screenshots_default);
			} else {
				holder.icon.setImageDrawable(cachedImage);
			}
		} else {
			// Clearing the tag means a pending load started by an earlier bind of this recycled
			// row no longer matches, so it cannot draw onto this row.
			holder.icon.setTag(null);
			holder.icon.setImageResource(R.drawable.screenshots_default);
		}

		// Listeners are rebuilt on every bind because a recycled row moves between positions, and
		// each listener must capture the current one.
		holder.mainBody.setOnClickListener(new RemoteFileOpenListener(this, position));
		holder.mainBody.setOnLongClickListener(new RemoteFileLongClickListener(this, position));
		holder.favoriteBox.setOnClickListener(new FavoriteClickListener(this, position));
		holder.selectBox.setOnClickListener(new SelectClickListener(this, position));

		return convertView;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Sets the flag on every item and redraws, so each visible select box is reset from
	 * item.selected in getView.
	 */
	public void selectAll(boolean selected) {
		for (RemoteFileInfo item : items) {
			item.selected = selected;
		}
		
		this.notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	static class RemoteFileViewHolder {
		TextView nameView;
		TextView sizeView;
		TextView timeView;
		TextView statusView;
		ImageView icon;
		CheckBox favoriteBox;
		CheckBox selectBox;
		View mainBody;

		private RemoteFileViewHolder() {}
	}
}
