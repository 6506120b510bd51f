/*
 * Shows one appointment as an OverlayMarker: the constructor inflates the appointment layout, and
 * setAppointment fills in the subject, hours and location and sets the background for the
 * appointment's type. The layout must be inflated before setAppointment runs, because that method
 * looks up the text views inside it.
 */
package com.syrivel.infrastructure.android.view.agenda;

import android.content.Context;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.service.AgendaService;

/**
 * One appointment on the agenda grid: its subject, hours and location, on the background of its
 * type.
 */
public class AppointmentView extends OverlayMarker {

    private Appointment appointment;

    public AppointmentView(Context context) {
        super(context);
        setContentView(R.layout.agenda_appointment_view);
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
        // The hours show the begin time alone, or the begin and end joined by a dash when an end
        // is set, such as "09:00 - 10:30".
        String hours = DateUtils.formatHourMinute(getContext(), appointment.getBegin());
        if (appointment.getEnd() != null) {
            hours += " - " + DateUtils.formatHourMinute(getContext(), appointment.getEnd());
        }
        ((TextView) findViewById(R.id.agendaAppointmentSubject)).setText(appointment.getSubject());
        ((TextView) findViewById(R.id.agendaAppointmentHours)).setText(hours);
        ((TextView) findViewById(R.id.agendaAppointmentLocation)).setText(appointment.getLocation());
        AgendaService.setBackgroundForEvent(this, appointment.getType());
    }
}
