/*
 * Positive-button handler that reports the selected code and its description to the dialog's
 * listener, if one was given.
 */
package cn.welravia.android.widget;

import android.content.DialogInterface;

class QualityOkClickListener implements DialogInterface.OnClickListener{
	
	final QualitySelectDialog dialog;
	
	QualityOkClickListener(QualitySelectDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The parameter shadows the field, hence this.dialog.
		if (this.dialog.listener != null) {
			this.dialog.listener.onQualitySet(
					QualitySelectDialog.describeQuality(this.dialog.quality),
					this.dialog.quality);
		}
	}
}
