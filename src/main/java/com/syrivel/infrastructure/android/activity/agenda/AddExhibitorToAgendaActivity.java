/*
 * Adds an exhibitor meeting to the agenda through the shared agenda form. startInitComponent looks
 * up the exhibitor named by the inherited eventId and records its id as the appointment target. If
 * no exhibitor is found, endInitComponent calls showDescriptionPicker, and onPickerResult takes
 * the chosen exhibitorId as target and new eventId. saveAppointment then copies the form values
 * into the same Appointment, marks it EXHIBITOR and hands it to AgendaDataProvider.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.view.WindowManager;

import com.syrivel.android.R;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;

import java.util.Date;

public class AddExhibitorToAgendaActivity extends AgendaFormBaseActivity {

    /**
     * Length of a new appointment; the base form reads it through getAppointmentDefaultDuration.
     */
    public static final int DEFAULT_APPOINTMENT_DURATION = 60;

    private Exhibitor exhibitor;
    /**
     * One instance per activity. startInitComponent, onPickerResult and saveAppointment all fill
     * it in place, so a target id set early is still there at save time.
     */
    private Appointment appointment = new Appointment();

    @Override
    protected String getDefaultDescription() {
        // Null, not empty, when no exhibitor was found, unlike getDefaultLocation, which returns
        // an empty string.
        return exhibitor == null ? null : exhibitor.getName();
    }

    @Override
    protected String getDefaultLocation() {
        return exhibitor == null ? "" : exhibitor.getBoothNumber();
    }

    @Override
    protected int getAlertInterval() {
        return appointment.getAlertInterval();
    }

    @Override
    protected Boolean saveAppointment(String location, String description, String notes, Date start, Date end, int alertInterval) {
        appointment.setBegin(start);
        appointment.setEnd(end);
        appointment.setLocation(location);
        // The form's notes become the appointment description, and the form's description becomes
        // the subject.
        appointment.setDescription(notes);
        appointment.setSubject(description);
        appointment.setType(AgendaAppointmentType.EXHIBITOR);
        appointment.setAlertInterval(alertInterval);
        AgendaDataProvider.addAppointement(this, appointment);
        return true;
    }

    @Override
    protected void startInitComponent() {
        if (eventId != "") {
            exhibitor = ExhibitorDataProvider.getExhibitorByID(getBaseContext(), eventId);
            if (exhibitor != null) {
                // Without a resolved exhibitor, the target stays unset until the picker supplies
                // one.
                appointment.setTargetID(exhibitor.getId());
            }
        }
    }

    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }

    @Override
    protected Intent createPickerIntent() {
        return new Intent(this, LocationSelectionActivity.class);
    }

    @Override
    protected String getPickerDescriptionIntentKey() {
        return "exhibitorName";
    }

    @Override
    protected String getPickerLocationIntentKey() {
        return "boothNumber";
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        return DEFAULT_APPOINTMENT_DURATION;
    }

    @Override
    protected void onPickerResult(Intent result) {
        // Falls back to 0 when the picker result has no exhibitorId; that 0 then becomes both the
        // target id and eventId.
        int exhibitorID = result.getIntExtra("exhibitorId", 0);
        appointment.setTargetID(exhibitorID);
        eventId = Integer.toString(exhibitorID);
    }

    @Override
    protected void endInitComponent() {
        // Only opens the picker when startInitComponent found no exhibitor to prefill the form.
        if (exhibitor == null) {
            showDescriptionPicker();
        }
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        return AgendaAppointmentType.EXHIBITOR;
    }

    @Override
    protected String getCaption() {
        return getString(R.string.agenda_add_exhibitor_form_caption);
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return getString(R.string.agenda_description_field_exhibitor);
    }

    @Override
    protected void hideKeyboardIfRequired() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
