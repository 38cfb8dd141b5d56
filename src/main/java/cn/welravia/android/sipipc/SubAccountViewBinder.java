/*
 * Sets the share_check box in sub-account rows from a Boolean value. It returns false for every
 * other view, so SimpleAdapter binds those itself.
 */
package cn.welravia.android.sipipc;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

/**
 * 	视图绑定
 */
class SubAccountViewBinder implements SimpleAdapter.ViewBinder {
	
	final SubAccountSetActivity owner;
	
	SubAccountViewBinder(SubAccountSetActivity activity) {
		owner=activity;
	}
	
	@Override
	public boolean setViewValue(View view, Object data, String value) {
		if (view.getId() == R.id.share_check) {
			((CheckBox) view).setChecked((Boolean) data);
			return true;
		} else {
			return false;
		}
	}
}
