/*
 * Negative-button handler with an empty body; the AlertDialog's own button handling dismisses the
 * dialog, so no quality is reported.
 */
package cn.welravia.android.widget;

import android.content.DialogInterface;

class QualityCancelClickListener implements DialogInterface.OnClickListener{
	
	final QualitySelectDialog dialog;
	
	QualityCancelClickListener(QualitySelectDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
