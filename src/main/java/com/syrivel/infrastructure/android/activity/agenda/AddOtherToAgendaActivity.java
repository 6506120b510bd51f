/*
 * Adds a free-text item to the agenda: every default is empty, and no lookup or picker is used.
 * saveAppointment stores the form values as an OTHER appointment that has no target.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;

import java.util.Date;

/**
 * The Activity used to add a "free-text" item to the agenda.
 *
 */
public class AddOtherToAgendaActivity extends AgendaFormBaseActivity {

    public static final int DEFAULT_APPOINTMENT_DURATION = 60;
    /**
     * Filled only by saveAppointment; before that, its alert interval and request status are
     * whatever a new Appointment starts with.
     */
    private Appointment appointment = new Appointment();

    @Override
    protected String getDefaultDescription() {
        return "";
    }

    @Override
    protected String getDefaultLocation() {
        return "";
    }

    @Override
    protected int getAlertInterval() {
        return appointment.getAlertInterval();
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        return DEFAULT_APPOINTMENT_DURATION;
    }

    @Override
    protected void startInitComponent() {

    }

    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }

    @Override
    protected void endInitComponent() {

    }

    @Override
    protected Intent createPickerIntent() {
        // Null because this form offers no picker; the two picker key getters below return null
        // for the same reason.
        return null;
    }

    @Override
    protected String getPickerDescriptionIntentKey() {
        return null;
    }

    @Override
    protected String getPickerLocationIntentKey() {
        return null;
    }

    @Override
    protected void onPickerResult(Intent result) {

    }

    @Override
    protected Boolean saveAppointment(String location, String description, String notes, Date start, Date end, int alertInterval) {
        appointment.setBegin(start);
        appointment.setEnd(end);
        appointment.setLocation(location);
        // The notes field becomes the description, and the form's description becomes the subject.
        appointment.setDescription(notes);
        appointment.setSubject(description);
        // Cleared on purpose so the item is not linked to any exhibitor or session.
        appointment.setTargetID(null);
        appointment.setAlertInterval(alertInterval);
        appointment.setType(AgendaAppointmentType.OTHER);
        AgendaDataProvider.addAppointement(this, appointment);
        return true;
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        return AgendaAppointmentType.OTHER;
    }

    @Override
    protected String getCaption() {
        return getString(R.string.agenda_add_other_form_caption);
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return getString(R.string.agenda_description_field_other);
    }
}
