/*
 * Shows the agenda one day at a time. showDay, called from onResume and the day buttons, reloads
 * the day's appointments, puts full-day ones in the all-day holders and binds the rest to the
 * grid's appointment views. Their positions need the grid's measured rows, so showDay only clears
 * appointmentsPlaced and requests a layout, and the global layout listener calls placeAppointments
 * once the grid is measured. A zoom change clears the flag too, so the views are placed again for
 * the new row heights.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.view.agenda.AgendaGridView;
import com.syrivel.infrastructure.android.view.agenda.AppointmentView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The agenda page: one day at a time on an hour grid, with the appointments of the day laid over
 * it. Tapping an appointment opens it; a long click on an hour adds a free entry at that hour.
 */
public class AgendaActivity extends AbstractActivity {

    private static final String DAY_INDEX_KEY = "DAY_INDEX_KEY";
    /**
     * Appointments shorter than this (callbacks have no end) are drawn this long.
     */
    private static final int MIN_DRAWN_MINUTES = 30;
    /**
     * Appointments lasting at least this many minutes go to the all-day row instead of the hour
     * grid.
     */
    private static final int MINUTES_PER_DAY = 24 * 60;

    private List<AgendaDay> days;
    private int dayIndex;
    private AgendaGridView gridView;
    private TextView dayCaption;
    private Button previousDayButton;
    private Button nextDayButton;
    /**
     * Appointment i here is bound to appointment view i of the grid, which placeAppointments
     * relies on.
     */
    private final List<Appointment> timedAppointments = new ArrayList<Appointment>();
    /**
     * False until the appointments of the shown day are placed on the laid out grid.
     */
    private boolean appointmentsPlaced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        String pageId = getIntent().getStringExtra("PAGE_KEY");
        ((ATouchApplication) getApplicationContext()).addPageToNavigationHistory(
                pageId == null ? getString(R.string.agenda_page_id) : pageId, false);

        days = AgendaDataProvider.getDays(this);
        // A fresh start opens on the day indexOfToday picks, a recreated activity on the saved
        // one; the day is only drawn in onResume, which follows onCreate.
        dayIndex = savedInstanceState == null ? indexOfToday() : savedInstanceState.getInt(DAY_INDEX_KEY);

        dayCaption = (TextView) findViewById(R.id.agendaDayCaption);
        previousDayButton = (Button) findViewById(R.id.agendaPreviousDayButton);
        nextDayButton = (Button) findViewById(R.id.agendaNextDayButton);
        previousDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDay(dayIndex - 1);
            }
        });
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDay(dayIndex + 1);
            }
        });

        gridView = new AgendaGridView(this);
        gridView.setOrientation(LinearLayout.VERTICAL);
        ((FrameLayout) findViewById(R.id.agendaGridContainer)).addView(gridView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setHourClickListener(new AgendaGridView.HourClickClickListener() {
            @Override
            public Boolean onHourClick(TableRow currentRow, int hour, Boolean fromLongClick) {
                // Only a long click opens the entry form, and only then is true returned.
                if (fromLongClick) {
                    addEntryAt(hour);
                }
                return fromLongClick;
            }
        });
        gridView.setZoomListener(new AgendaGridView.OnZoomChangeListener() {
            @Override
            public void onZoomChange(float newZoom) {
                // Row heights change with zoom, so the appointments must be placed again on the
                // next layout pass.
                appointmentsPlaced = false;
            }
        });
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, but places the appointments once per showDay or zoom
                // change, and only when the main frame exists and the first row has a width, that
                // is, once the grid is measured.
                if (!appointmentsPlaced && gridView.getMainFrame() != null && gridView.getRowWidth(0) > 0) {
                    appointmentsPlaced = true;
                    placeAppointments();
                }
            }
        });
        // A first start scrolls to the current hour; after recreation the grid state written in
        // onSaveInstanceState is restored.
        if (savedInstanceState == null) {
            gridView.focusOnCurrentHour();
        } else {
            gridView.restoreSetting(savedInstanceState);
        }
    }

    /**
     * Appointments may have changed on another screen, so the day is read again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showDay(dayIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DAY_INDEX_KEY, dayIndex);
        gridView.saveCurrentSetting(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return the index of today, else of the first show day, else 0
     */
    private int indexOfToday() {
        // Returns at the first day on the same calendar day as AgendaService's current time,
        // remembering the first show day seen before it; with days [setup, show, show] and today
        // absent the result is 1, and Math.max turns -1 (no show day, or no days) into 0.
        int firstShowDay = -1;
        for (int i = 0; i < days.size(); i++) {
            if (org.apache.commons.lang.time.DateUtils.isSameDay(days.get(i).getDayTime(), AgendaService.getCurrentDateTime())) {
                return i;
            }
            if (firstShowDay < 0 && days.get(i).isShowDay()) {
                firstShowDay = i;
            }
        }
        return Math.max(firstShowDay, 0);
    }

    private void showDay(int index) {
        dayIndex = index;
        AgendaDay day = days.get(index);
        gridView.setCurrentDay(day);
        String date = DateUtils.formatLongWeekdayLongMonth(this, day.getDayTime());
        // With caption "Day 1" this shows "Day 1 - <long date>"; without a caption only the date.
        dayCaption.setText(day.getCaption() == null ? date : day.getCaption() + " - " + date);
        previousDayButton.setEnabled(index > 0);
        // The buttons are disabled at the ends, which keeps the index passed to showDay within
        // days.
        nextDayButton.setEnabled(index < days.size() - 1);

        List<Appointment> allDayAppointments = new ArrayList<Appointment>();
        timedAppointments.clear();
        for (Appointment appointment : AgendaDataProvider.getAppointmentsForDay(this, day.getDayTime(), true)) {
            if (appointment.getMinutesDuration() >= MINUTES_PER_DAY) {
                allDayAppointments.add(appointment);
            } else {
                timedAppointments.add(appointment);
            }
        }
        gridView.setAllDayEventCount(allDayAppointments.size());
        for (int i = 0; i < allDayAppointments.size(); i++) {
            FrameLayout holder = gridView.getAllDayAppointmentHolder(i);
            newAppointmentView(allDayAppointments.get(i)).coverUp(0, 0, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, holder);
        }
        // The count is set first so the grid holds one view per timed appointment; their positions
        // come later from placeAppointments.
        gridView.setAppointmentViewCount(timedAppointments.size());
        for (int i = 0; i < timedAppointments.size(); i++) {
            bind(gridView.getAppointmentView(i), timedAppointments.get(i));
        }
        appointmentsPlaced = false;
        // The requested layout pass lets the global layout listener place the newly bound views.
        gridView.requestLayout();
    }

    private AppointmentView newAppointmentView(Appointment appointment) {
        AppointmentView view = new AppointmentView(this);
        bind(view, appointment);
        return view;
    }

    private void bind(AppointmentView view, final Appointment appointment) {
        view.setAppointment(appointment);
        // Rebinding a reused view replaces its click listener, so it opens the appointment bound
        // last.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppointment(appointment);
            }
        });
    }

    /**
     * Lays the timed appointments over the hours they take. Appointments that overlap share the
     * width of the day in columns.
     */
    private void placeAppointments() {
        int rowHeight = gridView.getRowHeight();
        int dayBottom = gridView.getHourRowTop(24);
        List<Long> columnEnds = new ArrayList<Long>();
        int[] columns = new int[timedAppointments.size()];
        // Columns are chosen greedily in list order: each appointment takes the lowest column
        // whose last end is at or before its begin, else a new one. Example: A 9:00-10:00, B
        // 9:30-10:00, C 10:00-10:30 give columns 0, 1, 0 and two columns. Ends use drawnMinutes,
        // so a 10-minute appointment holds its column for 30.
        for (int i = 0; i < timedAppointments.size(); i++) {
            Appointment appointment = timedAppointments.get(i);
            long begin = appointment.getBegin().getTime();
            long end = begin + drawnMinutes(appointment) * 60000L;
            int column = 0;
            while (column < columnEnds.size() && columnEnds.get(column) > begin) {
                column++;
            }
            if (column == columnEnds.size()) {
                columnEnds.add(end);
            } else {
                columnEnds.set(column, end);
            }
            columns[i] = column;
        }
        for (int i = 0; i < timedAppointments.size(); i++) {
            Appointment appointment = timedAppointments.get(i);
            Calendar begin = Calendar.getInstance();
            begin.setTime(appointment.getBegin());
            int hour = begin.get(Calendar.HOUR_OF_DAY);
            // Example: rowHeight 60 and a 9:30 begin give getHourRowTop(9) + 30; the height is cut
            // at the bottom of hour 24, and integer division drops fractions (30 minutes at
            // rowHeight 50 gives 25).
            int top = gridView.getHourRowTop(hour) + begin.get(Calendar.MINUTE) * rowHeight / 60;
            int height = Math.min(drawnMinutes(appointment) * rowHeight / 60, dayBottom - top);
            // Each view gets the row content width divided by the day's total column count, even
            // when it overlaps nothing: 600 with two columns gives 300, so B sits 300 right of C.
            // This loop runs only with at least one appointment, so the count is never 0 here.
            int width = gridView.getRowContentWidth(hour) / columnEnds.size();
            gridView.getAppointmentView(i).coverUp(gridView.getTableRowHeaderWidth() + columns[i] * width, top, width,
                    height, gridView.getMainFrame());
        }
        gridView.refreshNowMarkup();
    }

    private int drawnMinutes(Appointment appointment) {
        // A callback with duration 0 is drawn as 30 minutes; 45 stays 45.
        return Math.max(appointment.getMinutesDuration(), MIN_DRAWN_MINUTES);
    }

    private void openAppointment(Appointment appointment) {
        Intent intent = AgendaIntentFactory.buildViewAppointmentIntent(this, appointment.getId());
        intent.putExtra("ORIGIN", AgendaActivity.class.getName());
        sendBroadcast(intent);
    }

    /**
     * Opens the free entry form for one hour from the given hour of the shown day.
     */
    private void addEntryAt(int hour) {
        Calendar start = Calendar.getInstance();
        start.setTime(days.get(dayIndex).getDayTime());
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        Intent intent = new Intent(this, AddOtherToAgendaActivity.class);
        intent.putExtra("EVENT_START", AgendaIntentFactory.DATE_AND_HOURS_FORMAT.format(start.getTime()));
        // Calendar.add rolls over, so a long click on hour 23 ends at 00:00 of the next day.
        start.add(Calendar.HOUR_OF_DAY, 1);
        intent.putExtra("EVENT_END", AgendaIntentFactory.DATE_AND_HOURS_FORMAT.format(start.getTime()));
        startActivity(intent);
    }
}
