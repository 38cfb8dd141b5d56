/*
 * Mirrors the start bar into the time-range dialog. Every progress change, from the user or from
 * setProgress, retitles the dialog and shows the start hour as "HH:00".
 */
package cn.welravia.android.sipipc.pushmessage;

import android.widget.SeekBar;

class StartBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final TimeRangeDialog dialog;
	
	StartBarListener(TimeRangeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar
			, int progress, boolean fromUser) {
		dialog.updateTitle();
		dialog.startLabel.setText(String.format("开始时间:%02d:00", progress));
	}
	
}
