/*
 * Lets the user choose the start and end date-time for the NVR recording list, working on clones
 * of NvrFileManageActivity's static startDate and endDate. onCreate wires the start, end and OK
 * buttons to listener objects and shows both times. onCreateDialog builds a DateTimePickerDialog
 * for id 0 (start) or 1 (end) with its own date-set callback. updateButtonTime renders a calendar
 * as the text of a button.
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

public class NvrFileDateTimeActivity extends MyActivity {
    Button              startTimeButton;
    Button              endTimeButton;
    /**
     * Working copies of the range. Edits here do not touch the statics they were cloned from.
     */
    Calendar            startTime;
    Calendar            endTime;
    private Button      okButton;
    private Context     context = NvrFileDateTimeActivity.this;
    private View.OnClickListener startTimeListener = new NvrStartDialogClickListener(
                                                      this);
    private View.OnClickListener endTimeListener = new NvrEndDialogClickListener(
                                                    this);
    private View.OnClickListener okListener = new NvrConfirmClickListener(this);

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
        // NvrFileManageActivity.onCreate assigns both statics. Until it has run they are null, and
        // clone throws here.
        startTime = (Calendar) NvrFileManageActivity.startDate.clone();
        endTime = (Calendar) NvrFileManageActivity.endDate.clone();
        updateButtonTime(startTimeButton, startTime);
        updateButtonTime(endTimeButton, endTime);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // An unknown id yields null and no dialog.
        Dialog dialog = null;
        switch (id) {
        case 0:
            // Opens on the current start time, with "起始:" as the title prefix.
            dialog = new DateTimePickerDialog(context, startTime);
            ((DateTimePickerDialog) dialog).setTitlePrefix("起始:");
            ((DateTimePickerDialog) dialog)
                    .setOnDateTimeSetListener(new NvrStartDateListener(this));
            break;
        case 1:
            // The end picker reports through DateTimeCallback, not a listener named like the start
            // one.
            dialog = new DateTimePickerDialog(context, endTime);
            ((DateTimePickerDialog) dialog).setTitlePrefix("结束:");
            ((DateTimePickerDialog) dialog)
                    .setOnDateTimeSetListener(new DateTimeCallback(this));
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * MONTH is 0-based, hence the +1. For example, MONTH 11 with hour 23 and minute 5 renders as
     * 12月 and 23时05分.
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
