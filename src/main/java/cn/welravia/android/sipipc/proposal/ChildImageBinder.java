/*
 * Custom binder for the proposal list. It draws a child row's icon from either a resource id or a
 * Drawable, and declines every other view so that other code binds it.
 */
package cn.welravia.android.sipipc.proposal;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.welravia.android.sipipc.R;

class ChildImageBinder implements ProposalListAdapter.ItemBindListener {

	final ProposalActivity.ProposalListBuilder adapter;

	ChildImageBinder(ProposalActivity.ProposalListBuilder adat) {
		this.adapter = adat;
	}

	@Override
	public boolean bindItem(View view, Object data, String key) {
		boolean handled = true;
		// Returns true only for the child_img id. A child_img view that is not an ImageView is
		// still reported as handled, without being bound.
		switch (view.getId()) {
		case R.id.child_img:
			if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				if (data instanceof Integer) {
					iv.setImageResource((Integer) data);
				} else if (data instanceof Drawable) {
					iv.setImageDrawable((Drawable) data);
				} else {
					// Data of any other type fails loudly rather than leaving a stale icon in a
					// reused row.
					throw new IllegalArgumentException(
							"The Data is Not a Drawable Or Resource Id!");
				}
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
}
