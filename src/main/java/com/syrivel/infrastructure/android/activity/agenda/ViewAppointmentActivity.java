/*
 * Shows one agenda appointment and offers the actions its type allows in the action bar. Each
 * onResume reloads the appointment through refreshAppointment, using the EVENT_ID extra, into the
 * shared appointment field; onCreateOptionsMenu, initFields and sendStat then read that field. If
 * the lookup leaves no id, the activity finishes without building the view. Deleting goes through
 * a confirmation dialog. Confirming deletes the data, updates reminders, sends a statistic and
 * then calls closeView. closeView finishes the activity and broadcasts a go-to-agenda intent
 * unless the caller was AgendaActivity.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.activity.AbstractActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

/**
 * Activity class for the appointment view service.
 */
public class ViewAppointmentActivity extends AbstractActivity {
    /** Appointment constant. */
    public static final String BOOKED_STATE = "booked";
    /** The stat event. */
    public static final String STAT_EVENT_FROM_AGENDA = "Agenda";

    /** The appointment sherpa key. */
    private String appointmentSherpaKey;
    /** The appointment. */
    private Appointment appointment = new Appointment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the fields, background and action bar are filled in
        // onResume, so they are rebuilt each time the activity comes back to the front.
        setContentView(R.layout.agenda_view_appointment_layout);
    }

    /**
     * Finish the view. If the Activity was not opened from the Agenda, go back to the Agenda App.
     * Else take the default Activity behavior (return to caller)
     */
    private void closeView() {
        // The ORIGIN extra decides where the user lands after finish. If it is missing, or names
        // any class other than AgendaActivity, the agenda is reopened by broadcast; otherwise the
        // caller is simply shown again.
        String origin = getIntent().getExtras().getString("ORIGIN");
        finish();
        if ((origin == null) || (!origin.equals(AgendaActivity.class.getName()))) {
            sendBroadcast(AgendaIntentFactory.buildGoToAgendaIntent(getBaseContext()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_view_appointment, menu);

        // The field starts as an empty Appointment, so the type can be null before any lookup has
        // filled it. In that case the full inflated menu is kept.
        AgendaAppointmentType appointmentType = appointment.getType();
        if (appointmentType == null) {
            return super.onCreateOptionsMenu(menu);
        }
        switch (appointmentType) {
            case EXHIBITOR:
                menu.removeItem(R.id.action_bar_view_session); // No session for exhibitors
                break;
            case OTHER:
            case SESSION:
                // No exhibitor for session, no session for other, no delete if booked
                menu.removeItem(R.id.action_bar_view_exhibitor);
                if (appointmentType == AgendaAppointmentType.OTHER) {
                    menu.removeItem(R.id.action_bar_view_session);
                }
                // The group name is read with the same EVENT_ID extra used to load the
                // appointment. A case-insensitive match on "booked" hides delete for both SESSION
                // and OTHER.
                if (UserDataProvider.getGroupName(this, getSherpakey()).equalsIgnoreCase(BOOKED_STATE)) {
                    menu.removeItem(R.id.action_bar_delete_appointment);
                }
                break;
            case MEETING:
                menu.removeItem(R.id.action_bar_view_exhibitor);
                menu.removeItem(R.id.action_bar_view_session);
                menu.removeItem(R.id.action_bar_delete_appointment);
                // Meetings can never be deleted from here. Editing is also hidden when the request
                // status is exactly 3 or 4, the same two values that pick special explanations in
                // initFields.
                if ((appointment.getRequestStatus() == 3)
                                || (appointment.getRequestStatus() == 4)) {
                    menu.removeItem(R.id.action_bar_edit_appointment);
                }
                break;
            default:
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean didSomething = true;
        if (item.getItemId() == android.R.id.home) {
            closeView();
        } else if (item.getItemId() == R.id.action_bar_view_session || item.getItemId() == R.id.action_bar_view_exhibitor) {
            // Both view items share one handler and pass the whole appointment, so the target is
            // worked out from the appointment rather than from which item was pressed.
            AgendaService.gotoTarget(this, appointment);
        } else if (item.getItemId() == R.id.action_bar_edit_appointment) {
            // Edit is sent as a broadcast carrying the key read at the last refresh, which may be
            // a numeric id or a sherpa key.
            sendBroadcast(AgendaIntentFactory.buildEditAppointmentIntent(getBaseContext(), appointmentSherpaKey));
        } else if (item.getItemId() == R.id.action_bar_delete_appointment) {
            showDeleteDialog();
        } else {
            didSomething = super.onOptionsItemSelected(item);
        }
        return didSomething;
    }

    private void initActionBar() {
        // Runs on every refresh rather than once in onCreate, and only when an appointment was
        // found.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setIcon(R.drawable.agenda_ta);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshAppointment();
    }

    /**
     * Refresh the Fields, in case there has been a change to the booking.
     */
    private void refreshAppointment() {
        // The key is read again from the intent on each resume; delete and edit later reuse this
        // value.
        appointmentSherpaKey = getIntent().getStringExtra("EVENT_ID");

        // The pattern accepts digits with an optional decimal part. For example, "1234" or "12.5"
        // use the id lookup, while "abc-12" uses the sherpa-key lookup. Both lookups fill the
        // existing appointment object in place.
        if (appointmentSherpaKey.matches("\\d+(?:\\.\\d+)?")) { // might be an id (100% number)
            UserDataProvider.getEntityById(this, appointmentSherpaKey, appointment);
        } else { // or a sherpaKey
            UserDataProvider.getEntityBySherpaKey(this, appointmentSherpaKey, appointment);
        }
        if (appointment.getId() == null) {
            // This is likely to happen if the sherpakey is unknown
            finish();
        } else {
            initBackground();
            initFields();
            initActionBar();
        }
    }

    /**
     * Shows the delete confirmation dialog.
     */
    private void showDeleteDialog() {
        DialogInterface.OnClickListener positiveButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion comes before closeView, so the agenda broadcast from closeView is sent
                // after the data change.
                deleteAppointement();

                // Return to Agenda Home.
                closeView();
            }
        };

        // The negative listener does nothing of its own; pressing the button just dismisses the
        // dialog.
        DialogInterface.OnClickListener negativeButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }
        };
        DialogBuilderFactory.newAlertDialogBuilder(this).setMessage(getString(R.string.delete_event))
                        .setPositiveButton(getString(R.string.yesButtonTxt), positiveButtonClick)
                        .setNegativeButton(getString(R.string.noButtonTxt), negativeButtonClick).create().show();
    }

    /**
     * Main method to delete an appointment.
     */
    private void deleteAppointement() {
        // The delete uses the key rather than the in-memory appointment, so the appointment fields
        // stay readable for the reminder update and the statistic below.
        UserDataProvider.delete(this, appointmentSherpaKey);

        AgendaService.updateAgendaReminders(this);

        sendStat();
    }

    private void sendStat() {
        // Only appointments with request status 0 produce a removal statistic; any other status
        // returns without sending.
        if (appointment.getRequestStatus() != 0) {
            return;
        }
        // The statistic carries "Agenda" as its source and the type caption. The target id is
        // passed as text, or null when it is absent.
        StatisticSender.send(this, EventStatType.REMOVE_APPOINTMENT, STAT_EVENT_FROM_AGENDA,
                        appointment.getType().getCaption(), appointment.getTargetID() == null ? null : appointment
                                        .getTargetID().toString());
    }

    /** Set the background color according to appointment type. */
    private void initBackground() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.viewAppointmentlinearLayout);
        AgendaService.setBackgroundForEvent(mainLayout, appointment.getType());
    }

    /**
     * Formatting the hour if more than one day to have the day at the beginning.
     * 
     * @param date
     *            The date to format
     * @param moreThanOneDay
     *            True if the appointment is on more than one day.
     * @return The formatted hour.
     */
    private String formatHour(Date date, boolean moreThanOneDay) {
        // A null date gives an empty string, which initFields uses to tell that no end time
        // exists. Multi-day appointments show the month with the hour; single-day ones show only
        // hour and minute.
        return date == null ? "" : moreThanOneDay ? DateUtils.formatLongMonthAndHour(this, date)
                        : DateUtils.formatHourMinute(this, date);
    }

    private void initFields() {
        Resources res = getApplicationContext().getResources();
        TextView txtLink = (TextView) findViewById(R.id.txtlink);
        TextView txtExplain = (TextView) findViewById(R.id.explain);
        TextView textViewDate = (TextView) findViewById(R.id.textViewAppointmentDate);
        TextView textViewLocation = (TextView) findViewById(R.id.textViewAppointmentLocation);
        TextView textViewSubject = (TextView) findViewById(R.id.textViewAppointmentSubject);
        TextView textViewHour = (TextView) findViewById(R.id.textViewAppointmentHour);
        TextView textViewAppointmentNote = (TextView) findViewById(R.id.textViewAppointmentNote);

        textViewSubject.setText(appointment.getSubject());
        SpannableString locationContent =
                        new SpannableString(appointment.getLocation() != null ? appointment.getLocation() : "");
        textViewLocation.setText(locationContent);

        // An appointment counts as multi-day if it lasts at least 1440 minutes or ends on another
        // calendar day. For example, 23:00 to 01:00 the next day lasts only 120 minutes but is
        // still multi-day.
        boolean moreThanOneDay =
                        (appointment.getMinutesDuration() >= 24 * 60)
                                        || ((appointment.getEnd() != null) && !org.apache.commons.lang.time.DateUtils.isSameDay(
                                                        appointment.getBegin(), appointment.getEnd()));
        String strBeginHourAndDate = formatHour(appointment.getBegin(), moreThanOneDay);
        String strengHourAndDate = formatHour(appointment.getEnd(), moreThanOneDay);
        // With no end date only the begin is shown, e.g. "10:00"; otherwise both are joined, e.g.
        // "10:00 - 11:30".
        String totalHour =
                        (strengHourAndDate.equals("")) ? strBeginHourAndDate : (strBeginHourAndDate + " - " + strengHourAndDate);
        // The date line always shows the begin day. The end day is appended only for multi-day
        // appointments, since the hour line already covers single-day ones.
        String totalDate =
                        DateUtils.formatLongWeekdayLongMonth(this, appointment.getBegin())
                                        + (moreThanOneDay ? (" - " + DateUtils.formatLongWeekdayLongMonth(this, appointment.getEnd()))
                                                        : "");
        textViewDate.setText(totalDate);
        textViewHour.setText(totalHour);
        textViewAppointmentNote.setText(appointment.getDescription());
        // The note is hidden when the description is null or empty, so no blank gap is left in the
        // layout.
        textViewAppointmentNote
                        .setVisibility(StringUtils.isNotNullAndNotEmpty(appointment.getDescription()) ? View.VISIBLE : View.GONE);

        if (appointment.getType() == AgendaAppointmentType.MEETING) {
            txtExplain.setVisibility(View.VISIBLE);
            txtLink.setVisibility(View.VISIBLE);
            // The meeting link comes from a format string filled with the base URL and a label,
            // then parsed as HTML. LinkMovementMethod makes the resulting anchor respond to taps.
            txtLink.setText(Html.fromHtml(String.format(res.getString(R.string.agenda_meeting_open_portal_format),
                            res.getString(R.string.base_url), res.getString(R.string.agenda_meeting_open_portal))));
            txtLink.setMovementMethod(LinkMovementMethod.getInstance());
            // Status 3 and status 4 each choose their own explanation text; every other status
            // gets the approved text.
            if (appointment.getRequestStatus() == 3) {
                txtExplain.setText(Html.fromHtml(res.getString(R.string.agenda_meeting_explain_pending)));
            } else if (appointment.getRequestStatus() == 4) {
                txtExplain.setText(Html.fromHtml(res.getString(R.string.agenda_meeting_explain_request)));
            } else {
                txtExplain.setText(Html.fromHtml(res.getString(R.string.agenda_meeting_explain_approved)));
            }

        } else if ((appointment.getType() == AgendaAppointmentType.SESSION)
                        && UserDataProvider.getGroupName(this, getSherpakey()).equalsIgnoreCase(BOOKED_STATE)) {
            txtExplain.setVisibility(View.VISIBLE);
            // Only booked sessions reach this branch. An empty or missing URL shows the no-link
            // explanation and hides the link view.
            String url = UserDataProvider.getPlstr4(this, getSherpakey());
            if (StringUtils.isNullOrEmpty(url)) {
                txtExplain.setText(res.getString(R.string.agenda_session_explain_nolink));
                txtLink.setVisibility(View.GONE);
            } else {
                txtLink.setVisibility(View.VISIBLE);
                txtLink.setClickable(true);
                String linkUrl =
                                "<a href='" + url + "'>" + res.getString(R.string.agenda_session_open_portal) + "</a>";
                txtLink.setText(Html.fromHtml(linkUrl));
                txtLink.setMovementMethod(LinkMovementMethod.getInstance());
                txtExplain.setText(Html.fromHtml(res.getString(R.string.agenda_session_explain)));
            }
        } else {
            // Exhibitor, OTHER, unbooked sessions and a null type all hide both explanation and
            // link.
            txtExplain.setVisibility(View.GONE);
            txtLink.setVisibility(View.GONE);
        }
    }

    private String getSherpakey() {
        // Reads the same EVENT_ID extra as refreshAppointment, so it can be a numeric id even
        // though it is used as a sherpa key here.
        return getIntent().getStringExtra("EVENT_ID");
    }
}
