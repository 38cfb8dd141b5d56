/*
 * Maps the checked radio button to a quality code ("1", "2" or "3"), stores it on the dialog and
 * retitles the dialog with its description.
 */
package cn.welravia.android.widget;

import android.widget.RadioGroup;

import cn.welravia.android.sipipc.common.Log;

class QualityCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{
	
	final QualitySelectDialog dialog;
	
	QualityCheckedChangeListener(QualitySelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == dialog.highButton.getId()) {// 高清
			dialog.quality="1";
			Log.i("SetQualityDialog", "1选中");
		} else if (checkedId == dialog.standardButton.getId()) {// 标清
			dialog.quality="2";
			Log.i("SetQualityDialog", "2选中");
		} else if (checkedId == dialog.lowButton.getId()) {// 流畅
			dialog.quality="3";
			Log.i("SetQualityDialog", "3选中");
		} else {
			// An unmatched id, such as -1 when the group's check is cleared, leaves the stored
			// code unchanged and only logs.
			Log.i("SetQualityDialog", "checkedId未匹配");
		}

		// For example, code "2" gives the title "已选择: 标清".
		dialog.setTitle("已选择: " + QualitySelectDialog.describeQuality(dialog.quality));

	}
}
