/*
 * Holds one Date and shows it through two buttons, one for the day and one for the time. A click
 * opens a dialog seeded from the current date, and the dialog's answer changes only its own fields
 * before going through setDate, which refreshes the labels and tells the listener. refreshButtons
 * derives both labels and the enabled state, so every setter that affects them calls it. The min
 * and max bounds apply only to the date dialog and are read when it opens.
 */
package com.syrivel.infrastructure.android.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.syrivel.android.core.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Two buttons, the day and the hour of a date; each opens the matching picker dialog. A listener
 * hears of every new date. The date starts at now.
 */
public class DateTimePickerView extends LinearLayout {

    public interface DateChangedListener {
        void onDateChanged(Date newDate);
    }

    private final Button dateButton;
    private final Button timeButton;
    private Date date = new Date();
    private Date minDate;
    private Date maxDate;
    private boolean readOnly;
    private DateChangedListener dateChangedListener;

    public DateTimePickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        dateButton = new Button(context);
        timeButton = new Button(context);
        // Weights 2 and 1 give the day button two thirds of the width.
        addView(dateButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        addView(timeButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        dateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        timeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });
        // Labels show the construction time before any setDate.
        refreshButtons();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        setDate(date, true);
    }

    /**
     * A null date keeps the current one.
     *
     * @param notify whether the listener hears of the new date
     */
    public void setDate(Date date, boolean notify) {
        if (date == null) {
            return;
        }
        // Stores the caller's Date object itself, so later changes to that object show here.
        this.date = date;
        refreshButtons();
        // With notify false a caller can set a starting value without its own listener firing.
        if (notify && dateChangedListener != null) {
            dateChangedListener.onDateChanged(date);
        }
    }

    /**
     * The first day the date dialog offers.
     */
    public void setMinDate(Date minDate) {
        // Read only when the date dialog opens, so it limits the next dialog and does not clamp
        // the current date.
        this.minDate = minDate;
    }

    /**
     * The last day the date dialog offers.
     */
    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        refreshButtons();
    }

    public void setOnDateChangedListener(DateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The buttons follow this view's enabled state together with readOnly.
        refreshButtons();
    }

    private void refreshButtons() {
        dateButton.setText(DateUtils.formatShortDayShortMonth(getContext(), date));
        timeButton.setText(DateUtils.formatHourMinute(getContext(), date));
        // Being disabled or read-only each stops both buttons from opening dialogs; the labels
        // still update.
        boolean editable = isEnabled() && !readOnly;
        dateButton.setEnabled(editable);
        timeButton.setEnabled(editable);
    }

    private void showDateDialog() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day change; the time of day stays as it was in the calendar
                // seeded from the current date.
                calendar.set(year, month, dayOfMonth);
                setDate(calendar.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            // The whole last day stays selectable.
            Calendar lastDay = Calendar.getInstance();
            lastDay.setTime(maxDate);
            // Seconds and milliseconds keep maxDate's values; e.g. a maxDate at 09:30:15 becomes
            // 23:59:15 on the same day.
            lastDay.set(Calendar.HOUR_OF_DAY, 23);
            lastDay.set(Calendar.MINUTE, 59);
            dialog.getDatePicker().setMaxDate(lastDay.getTimeInMillis());
        }
        dialog.show();
    }

    private void showTimeDialog() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds reset to 0, so picking 14:05 gives 14:05:00; milliseconds keep their
                // earlier value.
                calendar.set(Calendar.SECOND, 0);
                setDate(calendar.getTime());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(getContext())).show();
    }
}
