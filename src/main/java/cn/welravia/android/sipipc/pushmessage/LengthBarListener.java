/*
 * Keeps the time-range dialog in step with the length bar. Each progress change, whether from the
 * user or from setProgress, retitles the dialog and shows the duration in hours.
 */
package cn.welravia.android.sipipc.pushmessage;

import android.widget.SeekBar;

class LengthBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final TimeRangeDialog dialog;
	
	LengthBarListener(TimeRangeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress
			, boolean fromUser) {
		dialog.updateTitle();
		dialog.lengthLabel.setText(String.format("持续时间:%2d小时", progress));
	}
	
}
