/*
 * Backs a form that requests a meeting with an exhibitor. The exhibitor id comes from the
 * launching intent's targetParameterValue extra, and that exhibitor's name and booth prefill the
 * description and location. endInitComponent makes the description read-only and inflates an extra
 * information block into the top layout. Saving writes an EXHIBITOR appointment with request
 * status 2, stamps a request note into its description and shows a confirmation toast. No picker
 * is offered, so the picker hooks return null or do nothing.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

import java.util.Date;

public class AddRequestAppointment extends AgendaFormBaseActivity {

    public static final int DEFAULT_APPOINTMENT_DURATION = 60;
    private Exhibitor exhibitor;
    private Appointment appointment = new Appointment();

    @Override
    protected String getDefaultDescription() {
        return exhibitor == null ? "" : exhibitor.getName();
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
        // Time the request is made, not the meeting time; it is formatted into the note appended
        // below.
        String formattedDate = DateUtils.formatLongWeekdayLongMonthAndHour(this, new Date());
        appointment.setBegin(start);
        appointment.setEnd(end);
        appointment.setLocation(location);
        // Notes must be non-null. A CRLF separates the notes from the request note only when notes
        // are non-empty. For example, "" gives just the note, and "Bring brochure" gives "Bring
        // brochure\r\n" followed by the note.
        appointment.setDescription(notes + ((notes.equals("") == false) ? "\r\n" : "") + String.format(getString(R.string.agenda_request_meeting_note_format), formattedDate));
        appointment.setSubject(description);
        appointment.setType(AgendaAppointmentType.EXHIBITOR);
        // Requires that startInitComponent resolved the id to an exhibitor; otherwise exhibitor is
        // null here.
        appointment.setTargetID(exhibitor.getId());
        // Status 2 marks a meeting request; AddRequestCallback stores callback requests with
        // status 1.
        appointment.setRequestStatus(2);
        appointment.setAlertInterval(alertInterval);
        AgendaDataProvider.addAppointement(this, appointment);
        Toaster toaster = new Toaster(this);
        String message = getString(R.string.request_in_queue);
        toaster.setMessage(message);
        toaster.setImage(this, R.string.icon_rich_toast_success_smiley);
        toaster.show();
        return true;
    }

    @Override
    protected int RequestStatus() {
        return appointment.getRequestStatus();
    }

    @Override
    protected void startInitComponent() {
        Bundle extras = getIntent().getExtras();
        // Requires an extras bundle. This replaces any inherited eventId with the
        // targetParameterValue string.
        eventId = extras.getString("targetParameterValue");
        exhibitor = ExhibitorDataProvider.getExhibitorByID(getBaseContext(), eventId);
    }

    @Override
    protected Intent createPickerIntent() {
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
    protected int getAppointmentDefaultDuration() {
        return DEFAULT_APPOINTMENT_DURATION;
    }

    @Override
    protected void onPickerResult(Intent result) {
    }

    @Override
    protected void endInitComponent() {
        // The description is the exhibitor's name and should not be edited for a request.
        setDescriptionReadOnly();
        LinearLayout linearLayoutExtraInfo = (LinearLayout) findViewById(R.id.topExtraInformationLayout);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated into topExtraInformationLayout, which the base layout must contain.
        inflater.inflate(R.layout.agenda_request_appointment_extra, linearLayoutExtraInfo);
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        return AgendaAppointmentType.EXHIBITOR;
    }

    @Override
    protected String getCaption() {
        return getString(R.string.agenda_add_exhibitor_request_form_caption);
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return getString(R.string.agenda_description_field_exhibitor);
    }

}
