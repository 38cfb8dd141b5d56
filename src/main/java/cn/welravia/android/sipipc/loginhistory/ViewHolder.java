/*
 * Caches a history row's text and delete-icon views on the row's tag so recycled rows skip the
 * view lookups.
 */
package cn.welravia.android.sipipc.loginhistory;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView text;
	ImageView deleteImage;
}
