/*
 * Binds a list of NvrFile items to ListView rows. getView inflates or recycles a row, fills in
 * name, date, favorite and selection from the item, and attaches per-position click listeners for
 * play, favorite and select that write back into the same items list. The handler set by
 * setHandler receives play requests, and selectMode decides whether the selection checkbox is
 * shown.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.welravia.android.image2.ImageLoader;
import cn.welravia.android.sipipc.R;

import java.util.List;

public class RemoteFileAdapter2 extends BaseAdapter {

	LayoutInflater inflater;
	private boolean selectMode = false;
	List<NvrFile> items;

	public RemoteFileAdapter2(LayoutInflater inflater, List<NvrFile> items) {
		this.inflater = inflater;
		this.items = items;
	}

	Handler handler = null;

	// true表示启用,false表示禁用
	private boolean enabled = true;

	public void setHandler(Handler hd) {
		handler = hd;
	}

	public void setEnabled(boolean bl) {
		enabled = bl;
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows until items are supplied.
		return this.items == null ? 0 : this.items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	private ImageLoader helper = new ImageLoader();

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = this.inflater.inflate(R.layout.item_nvrfile, null);
			holder.nameView = ((TextView) view
					.findViewById(R.id.remotefile_name));
			holder.timeView = ((TextView) view
					.findViewById(R.id.remotefile_time));
			holder.favoriteBox = ((CheckBox) view
					.findViewById(R.id.remotefiles_favorite));
			holder.selectBox = ((CheckBox) view
					.findViewById(R.id.remotefiles_select));
			holder.bodyView = view.findViewById(R.id.remotefile_mainbody);
			// The holder is stored as the row's tag, so a recycled row skips the findViewById
			// lookups.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.nameView.setText(this.items.get(position).fileName);
		holder.timeView.setText(this.items.get(position).createDate);
		holder.favoriteBox.setChecked(this.items.get(position).isFavorite());
		holder.selectBox.setChecked(this.items.get(position).selected);
		holder.selectBox.setVisibility(this.selectMode ? View.VISIBLE
				: View.GONE);

		// Listeners are created anew on every bind because a recycled row may now show a different
		// position; keeping the old ones would act on the wrong item.
		holder.bodyView
				.setOnClickListener(new ItemPlayClickListener(this, position));
		holder.favoriteBox
				.setOnClickListener(new FavoriteClickListener2(this, position));
		holder.selectBox.setOnClickListener(new SelectClickListener2(this,
				position));
		return view;
	}

	private static class ViewHolder {
		TextView nameView;
		TextView timeView;
		CheckBox favoriteBox;
		CheckBox selectBox;
		View bodyView;
	}

}
