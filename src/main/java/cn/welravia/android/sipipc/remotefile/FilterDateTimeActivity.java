/*
 * Lets the user pick a start and end date-time for filtering the remote video list, using private
 * copies of the range held in RemoteVideoManageActivity's static calendars. onCreate wires the two
 * time buttons and the OK button to listener objects and copies the current range. onCreateDialog
 * builds a DateTimePickerDialog for id 0 (start) or id 1 (end), each bound to its own date-set
 * listener. updateButtonTime renders a calendar as the text of a button.
 */
package cn.welravia.android.sipipc.remotefile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.widget.DateTimePickerDialog;

import java.util.Calendar;

public class FilterDateTimeActivity extends MyActivity {
    Button            startTimeButton;
    Button            endTimeButton;
    /**
     * Working copies of the filter range. The pickers and listeners edit these, not the shared
     * statics they were cloned from.
     */
    Calendar          startTime;
    Calendar          endTime;
    private Button    okButton;
    /**
     * Dialogs are built against this activity as their context.
     */
    private Context   context = FilterDateTimeActivity.this;
    private View.OnClickListener startTimeListener = new FilterDateTimeClickListener(
                                                      this);
    private View.OnClickListener endTimeListener = new FilterDialogRefreshListener(
                                                    this);
    private View.OnClickListener okListener = new FilterConfirmClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filter_date_time);
        startTimeButton = (Button) findViewById(R.id.btStartTime);
        endTimeButton = (Button) findViewById(R.id.btEndTime);
        okButton = (Button) findViewById(R.id.btOk);
        startTimeButton.setOnClickListener(startTimeListener);
        endTimeButton.setOnClickListener(endTimeListener);
        okButton.setOnClickListener(okListener);
        // Cloning means picker edits cannot reach RemoteVideoManageActivity's calendars through
        // these fields. Both statics must be non-null before this activity starts, or clone
        // throws.
        startTime = (Calendar) RemoteVideoManageActivity.startCalendar.clone();
        endTime = (Calendar) RemoteVideoManageActivity.endCalendar.clone();
        updateButtonTime(startTimeButton, startTime);
        updateButtonTime(endTimeButton, endTime);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 0 or 1 returns null, so no dialog is created for it.
        Dialog dialog = null;
        switch (id) {
        case 0:
            dialog = new DateTimePickerDialog(context, startTime);
            ((DateTimePickerDialog) dialog).setTitlePrefix("起始:");
            ((DateTimePickerDialog) dialog)
                    .setOnDateTimeSetListener(new FilterStartDateListener(this));
            break;
        case 1:
            // Built on endTime, so the picker opens at the current end of the range.
            dialog = new DateTimePickerDialog(context, endTime);
            ((DateTimePickerDialog) dialog).setTitlePrefix("结束:");
            ((DateTimePickerDialog) dialog)
                    .setOnDateTimeSetListener(new FilterEndDateListener(this));
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * Calendar.MONTH counts from 0, so one is added before printing. For example, MONTH 0 with
     * hour 9 and minute 7 renders as 01月 and 09时07分. Zero padding keeps the text a fixed width.
     */
    final void updateButtonTime(Button button, Calendar time) {
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH);
        int day = time.get(Calendar.DAY_OF_MONTH);
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);
        button.setText(String.format("%04d年%02d月%02d日 %02d时%02d分", year,
                month + 1, day, hour, minute));
    }
}
