/*
 * Adds a conference session to the agenda through the shared agenda form. The session named by
 * eventId supplies the default name, location, start and duration; without one, endInitComponent
 * opens the session picker, whose result sets the start, end and target. Both paths set the same
 * Appointment's target id, and saveAppointment stores it as type SESSION. After init and after
 * each pick, refreshWarningMessage shows a warning block when AgendaDataProvider flags the chosen
 * session.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.SessionService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.SessionSelectionActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

/**
 * The Activity to add session to the user agenda.
 *
 */
public class AddSessionToAgendaActivity extends AgendaFormBaseActivity {

    /**
     * Null when eventId did not resolve to a session; several defaults then fall back to empty or
     * zero.
     */
    private Session defaultSession;
    private Appointment appointment = new Appointment();

    @Override
    protected String getDefaultDescription() {
        return (defaultSession == null) ? null : defaultSession.getName();
    }

    @Override
    protected String getDefaultLocation() {
        return (defaultSession == null) ? "" : defaultSession.getLocation();
    }

    @Override
    protected int getAlertInterval() {
        return appointment.getAlertInterval();
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        if (defaultSession != null && defaultSession.getStart() != null && defaultSession.getEnd() != null) {
            // Duration in whole minutes, with each time truncated to minutes before subtracting.
            // For example, 09:00 to 10:30 gives 90. Returns 0 when there is no session or either
            // time is missing.
            return (int) (defaultSession.getEnd().getTime() / 60000 - defaultSession.getStart().getTime() / 60000);
        } else {
            return 0;
        }
    }

    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }

    @Override
    protected void startInitComponent() {
        if (eventId != "") {
            defaultSession = SessionService.getSessionByID(getBaseContext(), eventId);
            if (defaultSession != null) {
                appointment.setTargetID(defaultSession.getId());
            }
        }
    }

    @Override
    protected Intent createPickerIntent() {
        final Intent intent = new Intent(this, SessionSelectionActivity.class);
        // The launching intent must have extras, because containsKey is called on them directly.
        final Bundle extra = getIntent().getExtras();
        String dateFilterValue;
        if (extra.containsKey("dateFilter")){
            dateFilterValue =  extra.getString("dateFilter");
        } else {
            dateFilterValue = "";
        }

        // The dateFilter extra is passed on as the picker's filter extra only when it is
        // non-empty.
        if (StringUtils.isNotNullAndNotEmpty(dateFilterValue)) {
            intent.putExtra("filter", dateFilterValue);
        }
        return intent;
    }

    @Override
    protected String getPickerDescriptionIntentKey() {
        return "sessionName";
    }

    @Override
    protected String getPickerLocationIntentKey() {
        return "location";
    }

    @Override
    protected Boolean saveAppointment(String location, String description, String notes, Date start, Date end, int alertInterval) {
        appointment.setBegin(start);
        appointment.setEnd(end);
        appointment.setLocation(location);
        appointment.setDescription(notes);
        appointment.setSubject(description);
        appointment.setType(AgendaAppointmentType.SESSION);
        appointment.setAlertInterval(alertInterval);
        AgendaDataProvider.addAppointement(this, appointment);
        return true;
    }

    @Override
    protected void onPickerResult(Intent result) {
        // Start and end come from the picked session; if an extra is missing, the cast gives null.
        setStartDate((Date) result.getSerializableExtra("startDate"));
        setEndDate((Date) result.getSerializableExtra("endDate"));
        // 0 when the result has no id extra; that 0 then becomes the target and eventId.
        final int sessionID = result.getIntExtra("id", 0);
        appointment.setTargetID(sessionID);
        eventId = Integer.toString(sessionID);
        // Re-checks the warning for the newly picked session.
        refreshWarningMessage();
    }

    private void refreshWarningMessage() {
        final LinearLayout linearLayoutExtraInfo = (LinearLayout) findViewById(R.id.topExtraInformationLayout);
        final Integer sessionID;
        // Prefers the appointment's target and falls back to the default session's id; when
        // neither exists, the block is cleared.
        if (appointment.getTargetID() == null) {
            if (defaultSession == null) {
                sessionID = null;
            } else {
                sessionID = defaultSession.getId();
            }
        } else {
            sessionID = appointment.getTargetID();
        }
        if (sessionID != null && AgendaDataProvider.isSessionNeedWarning(this, sessionID)) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            // Cleared before inflating so that repeated refreshes do not stack copies of the
            // block.
            linearLayoutExtraInfo.removeAllViews();
            inflater.inflate(R.layout.agenda_session_appointment_extra, linearLayoutExtraInfo);
            SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_paid_session_warning_message);
            String warningMessage = sqLiteQuery.execForString();
            if (warningMessage.length() == 0) {
                // Fall back to the generic footer message when the database has none.
                warningMessage = linearLayoutExtraInfo.getContext().getString(R.string.agenda_event_footer_message);
            }
            // Hidden only when both the database message and the resource fallback are empty.
            if (warningMessage.length() == 0) {
                linearLayoutExtraInfo.setVisibility(View.GONE);
            } else {
                final TextView warningTextView = (TextView) linearLayoutExtraInfo.findViewById(R.id.sessionAppointmentExtraText);
                warningTextView.setText(warningMessage);
            }
        } else {
            linearLayoutExtraInfo.removeAllViews();
        }
    }

    @Override
    protected void endInitComponent() {
        // Dates are read-only because they come from the session, not the user.
        setDateReadOnly();
        if (defaultSession != null) {
            // With a default session, its start fills the start date; otherwise the picker is
            // shown to choose one.
            setStartDate(defaultSession.getStart());
        } else {
            showDescriptionPicker();
        }
        // Runs after the defaults so the warning reflects the default session, if there is one.
        refreshWarningMessage();
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        return AgendaAppointmentType.SESSION;
    }

    @Override
    protected String getCaption() {
        return getString(R.string.agenda_add_session_form_caption);
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return getString(R.string.agenda_description_field_session);
    }

    @Override
    protected void hideKeyboardIfRequired() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
