/*
 * Dialog for picking a date and a time, with the two pickers held in a view switcher. The chosen
 * values live in the year-to-minute fields. The change listeners write into those fields and
 * refresh the title, and the show buttons swap which picker is in front. The confirm handler
 * builds a Calendar from the fields and passes it to the OnDateTimeSetListener, while cancel
 * closes the dialog without a callback.
 */
package cn.welravia.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import cn.welravia.android.sipipc.R;

import java.util.Calendar;

public class DateTimePickerDialog extends Dialog {

	String titlePrefix = "";
	/**
	 * month is zero-based as in Calendar.MONTH, and hour runs from 0 to 23.
	 */
	int year, month, day, hour, minute;
	ViewSwitcher switcher;
	DatePicker datePicker;
	TimePicker timePicker;
	Button dateButton;
	Button timeButton;
	Button confirmButton;
	Button cancelButton;
	OnDateTimeSetListener listener = null;

	public interface OnDateTimeSetListener {

		/**
		 * Called when the user confirms the selected date and time.
		 * 
		 * @param date
		 *            The date and time that was set.
		 */
		public void onDateTimeSet(Calendar date);

	}

	/**
	 * Field initializers run after super(context) and before the constructor body, so these
	 * handlers exist by the time the constructor attaches them.
	 */
	DatePicker.OnDateChangedListener dateChangedListener = new DateChangedListener(
			this);

	TimePicker.OnTimeChangedListener timeChangedListener = new TimeChangedListener(this);

	View.OnClickListener cancelClickListener = new CancelDateTimeClickListener(this);

	View.OnClickListener confirmClickListener = new ConfirmDateTimeClickListener(
			this);

	View.OnClickListener showDateClickListener = new ShowDateClickListener(this);

	View.OnClickListener showTimeClickListener = new ShowTimeClickListener(this);

	public DateTimePickerDialog(Context context, Calendar date) {
		super(context);

		// The clone is only read; the int fields below are the dialog's working copy.
		date = (Calendar) date.clone();
		year = date.get(Calendar.YEAR);
		month = date.get(Calendar.MONTH);
		day = date.get(Calendar.DATE);
		hour = date.get(Calendar.HOUR_OF_DAY);
		minute = date.get(Calendar.MINUTE);

		setContentView(R.layout.datetimepicker);

		switcher = (ViewSwitcher) findViewById(R.id.DateTimePickerVS);
		datePicker = (DatePicker) findViewById(R.id.DatePicker);
		timePicker = (TimePicker) findViewById(R.id.TimePicker);
		dateButton = (Button) findViewById(R.id.SwitchToDate);
		timeButton = (Button) findViewById(R.id.SwitchToTime);
		confirmButton = (Button) findViewById(R.id.SetDateTime);
		cancelButton = (Button) findViewById(R.id.CancelDialog);

		datePicker.init(year, month, day, dateChangedListener);

		// The time listener is attached after the initial hour and minute are set, and the picker
		// is shown in 24-hour form.
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(timeChangedListener);
		timePicker.setIs24HourView(true);

		dateButton.setOnClickListener(showDateClickListener);
		timeButton.setOnClickListener(showTimeClickListener);

		confirmButton.setOnClickListener(confirmClickListener);

		cancelButton.setOnClickListener(cancelClickListener);

		updateTitle();
	}

	public void setTitlePrefix(String titlePrefix) {
		this.titlePrefix = titlePrefix;
		updateTitle();
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}

	final void updateTitle() {
		// titlePrefix becomes part of the format string, so it must not contain '%'. Month is
		// shown plus one, so month 0 prints as "01"; hour 9 and minute 5 print as "09时05分".
		setTitle(String.format(titlePrefix + "%04d年%02d月%02d日 %02d时%02d分", year,
				month + 1, day, hour, minute));
	}

}
