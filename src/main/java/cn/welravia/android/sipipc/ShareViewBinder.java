/*
 * Sets the share_check box in each share row from its Boolean value. Returning false for any other
 * view lets SimpleAdapter bind that view in its default way.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

/**
 * 	视图绑定器
 */
class ShareViewBinder implements SimpleAdapter.ViewBinder {
	
	final ShareActivity owner;
	
	ShareViewBinder(ShareActivity activity) {
		owner=activity;
	}
	
	@Override
	public boolean setViewValue(View view, Object data, String str) {
		if (view.getId() == R.id.share_check) {
			((CheckBox) view).setChecked((Boolean) data);
			return true;
		} else {
			return false;
		}
	}
}
