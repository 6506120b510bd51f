/*
 * Edits an existing appointment loaded from the user data store: startInitComponent fills the
 * appointment field before the base form is built, and every type, default and caption hook then
 * reads from it. The appointment type decides the picker (session or location selection, none for
 * OTHER), the extra keys read from its result, the default duration and whether dates are locked.
 * On save the form values are written back into the same object and passed to AgendaDataProvider.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.SessionSelectionActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.utils.AgendaIntentUtils;

import java.util.Date;

/**
* Classe qui permet d'éditer un Appointment existant.
* On récupère ici en BD l'objet existant
*/
public class EditAppointmentActivity extends AgendaFormBaseActivity
{

    /**
     * Empty until startInitComponent loads it, so base-class hooks called before that would see no
     * type.
     */
    Appointment appointment = new Appointment();

    @Override
    protected String getDefaultDescription()
    {
        return appointment.getSubject();
    }

    @Override
    protected String getDefaultLocation() {
        return appointment.getLocation();
    }

   @Override
    protected int getAlertInterval()
    {
        return appointment.getAlertInterval();
    }
    
    @Override
    protected int getAppointmentDefaultDuration() {
    	// Sessions use their stored duration; every other type, EXHIBITOR included, falls back to
    	// 60 minutes.
    	int minutes = 60; // Durée par défaut d'un RDV : 1h
    	
    	if (appointment.getType() == AgendaAppointmentType.SESSION) {
    		minutes = appointment.getMinutesDuration();
    	} else if (appointment.getType() == AgendaAppointmentType.EXHIBITOR) {
    		// TODO: Rechercher en mémoire ou en base la durée du RDV Exposant
    	}    	
    	
		return minutes;
	} // getAppointmentDefaultDuration()

    @Override
    protected void startInitComponent()
    {
        // Reads the id again from the intent because this runs inside buildView, after
        // parseIntentParams.
        eventId = AgendaIntentUtils.extractEventID(getIntent());
        //On charge les données en Base
        
       UserDataProvider.getEntityBySherpaKey(this,eventId,appointment);
    }

    @Override
    protected void endInitComponent()
    {
        // Session dates are locked in addition to any locking initEditControls did.
        if (appointment.getType() == AgendaAppointmentType.SESSION)
        {
            setDateReadOnly();
        }

        TextView notesTextView = (TextView) findViewById(R.id.EditTextNote);
        notesTextView.setText(appointment.getDescription());

        // The end is set after the start, so the stored end is the final value even if the start
        // picker's change listener moved it.
        setStartDate(appointment.getBegin());

        setEndDate(appointment.getEnd());
    }

    @Override
    protected Intent createPickerIntent()
    {
        // Null for OTHER makes the base form show an editable text field instead of a picker.
        return appointment.getType().equals(AgendaAppointmentType.OTHER) ? null : new Intent(this, appointment.getType() == AgendaAppointmentType.SESSION ? SessionSelectionActivity.class : LocationSelectionActivity.class);
    }

    @Override
    protected String getPickerDescriptionIntentKey()
    {
        // Null for types other than SESSION and EXHIBITOR; such a key is then used to read the
        // picker result's extras.
        return appointment.getType() == AgendaAppointmentType.SESSION ? "sessionName" : (appointment.getType() == AgendaAppointmentType.EXHIBITOR ? "exhibitorName" : null);
    }

    @Override
    protected String getPickerLocationIntentKey()
    {
        return appointment.getType() == AgendaAppointmentType.SESSION ? "location" : (appointment.getType() == AgendaAppointmentType.EXHIBITOR ? "boothNumber" : null);
    }

    @Override
    protected void onPickerResult(Intent result)
    {
        // A session choice also replaces both dates and the target id; a missing id extra gives 0.
        if (appointment.getType() == AgendaAppointmentType.SESSION)
        {
            setStartDate((Date) result.getSerializableExtra("startDate"));
            setEndDate((Date) result.getSerializableExtra("endDate"));
            appointment.setTargetID(result.getIntExtra("id", 0));
        }
        else if (appointment.getType() == AgendaAppointmentType.EXHIBITOR)
        {
            appointment.setTargetID(result.getIntExtra("exhibitorId", 0));
        }
    }

    @Override
    protected Boolean saveAppointment(String location, String description, String notes, Date start, Date end, int alertInterval)
    {
        // Form notes go into description and the form's description into subject, the reverse of
        // the names in the signature.
        appointment.setBegin(start);
        appointment.setEnd(end);
        appointment.setLocation(location);
        appointment.setDescription(notes);
        appointment.setSubject(description);
        appointment.setAlertInterval(alertInterval);

        AgendaDataProvider.updateAppointement(this, appointment);

        // Always reports success, so the base form shows the toast and closes after every update
        // call.
        return true;
    }

    @Override
    protected AgendaAppointmentType getAppointmentType()
    {
        return appointment.getType();
    }

    @Override
    protected int RequestStatus()
    {
        return appointment.getRequestStatus();
    }

    @Override
    protected String getCaption()
    {
        return getString(appointment.getType() == AgendaAppointmentType.SESSION ? R.string.agenda_edit_form_caption_session : (appointment.getType() == AgendaAppointmentType.EXHIBITOR ? R.string.agenda_edit_form_caption_exhibitor
            : R.string.agenda_edit_form_caption));
    }

    @Override
    protected String getDescriptionFieldCaption()
    {
        return getString(appointment.getType() == AgendaAppointmentType.SESSION ? R.string.agenda_description_field_session : (appointment.getType() == AgendaAppointmentType.EXHIBITOR ? R.string.agenda_description_field_exhibitor
            : R.string.agenda_description_field_other));
    }
    
    @Override
    protected void hideKeyboardIfRequired() {
    	// Keeps the soft keyboard hidden when the form opens, even though fields may take focus.
    	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
