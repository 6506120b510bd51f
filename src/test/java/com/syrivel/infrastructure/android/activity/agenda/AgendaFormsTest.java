/*
 * Exercises the agenda forms that smart actions open. Each test starts the fixture, executes an
 * action from the plugin factory and builds the form its intent starts. It then fills in or picks
 * values, saves with the action bar's right button, and checks the stored appointment, scheduled
 * alarms and sent statistics. The session and exhibitor forms take subject, location and times
 * from the show data by target id. The request forms store an appointment carrying a request
 * status. The callback test also shows that a second request for the same target reopens the
 * earlier one and asks before going on.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.appointmentsOn;
import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.at;
import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.build;
import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.click;
import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.SessionSelectionActivity;
import com.syrivel.infrastructure.android.view.PickerView;
import com.syrivel.infrastructure.android.view.template.TemplateURLConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The forms reached by the smart actions: a session, a meeting at a booth, a meeting request and a
 * callback request.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaFormsTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own factory.
     */
    private final SmartActionFactory actions = PluginAbstractFactory.newSmartActionFactory();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The subject picker shows the chosen session or exhibitor as its text.
     */
    private static String picked(Activity form) {
        return ((PickerView) form.findViewById(R.id.spinnerDescription)).getText();
    }

    @Test
    public void addagendasessionAddsTheSessionOrTheOneChosenInTheList() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        // Target id 2 is a session whose subject, room and 15:30 end are copied into the saved
        // appointment.
        actions.newAddSessionToAgenda("2").execute(application);
        AddSessionToAgendaActivity form = build(AddSessionToAgendaActivity.class, nextStarted(AddSessionToAgendaActivity.class));
        assertEquals("Safe power tool use", picked(form));
        assertEquals("This session needs a conference pass.", text(form, R.id.sessionAppointmentExtraText));
        click(form, R.id.action_bar_right_button);
        Appointment session = appointmentsOn("2031-06-10").get(0);
        assertEquals(AgendaAppointmentType.SESSION, session.getType());
        assertEquals(Integer.valueOf(2), session.getTargetID());
        assertEquals("Room 1", session.getLocation());
        assertEquals(at("2031-06-10 15:30:00"), session.getEnd());
        // The statistic names the type in lower case, followed by the session's target id.
        AgendaFixture.assertSent("ADD_APPOINTMENT [session, 2]");

        // with no session, the session list opens first
        actions.newAddSessionToAgenda("").execute(application);
        // An empty id makes the form start the session list for a result before anything is
        // chosen.
        form = build(AddSessionToAgendaActivity.class, nextStarted(AddSessionToAgendaActivity.class));
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        SessionSelectionActivity list = build(SessionSelectionActivity.class, picker.intent);
        ((ListView) shadowOf(list).getContentView()).performItemClick(null, 2, 0);
        // After the item click the list holds its result intent, which is handed back to the form
        // as if the list had returned.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Lighting trends", picked(form));
        // This session has no extra notice, so the layout that would hold one stays empty.
        assertEquals(0, ((android.view.ViewGroup) form.findViewById(R.id.topExtraInformationLayout)).getChildCount());
        click(form, R.id.action_bar_right_button);
        // The chosen session lies on the second show day, so it is read from that day.
        assertEquals(at("2031-06-11 11:00:00"), appointmentsOn("2031-06-11").get(0).getBegin());
    }

    @Test
    public void addagendaexhibitorAddsAnHourAtTheBoothWithTheChosenReminder() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        // Target 1 fills the subject with the exhibitor name and the location with its booth.
        actions.newAddExhibitorToAgenda("1").execute(application);
        AddExhibitorToAgendaActivity form = build(AddExhibitorToAgendaActivity.class, nextStarted(AddExhibitorToAgendaActivity.class));
        assertEquals("Acme Tools", picked(form));
        assertEquals("A101", text(form, R.id.editTextLocation));
        // Opening the reminder picker shows a list dialog; item 3 is the choice whose text reads
        // 15 minutes before.
        click(form, R.id.agendaAlertIntervalPicker);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 0);
        assertEquals("15 minutes before", text(form, R.id.agendaAlertIntervalPickerText));
        click(form, R.id.action_bar_right_button);

        Appointment meeting = appointmentsOn("2031-06-10").get(0);
        assertEquals(Integer.valueOf(1), meeting.getTargetID());
        // The meeting defaults to one hour starting at noon.
        assertEquals(at("2031-06-10 12:00:00"), meeting.getBegin());
        assertEquals(at("2031-06-10 13:00:00"), meeting.getEnd());
        ShadowAlarmManager alarms = shadowOf(application.getSystemService(android.app.AlarmManager.class));
        // Worked number: a noon begin minus the 15-minute reminder gives an alarm at 11:45.
        assertEquals(at("2031-06-10 11:45:00").getTime(), alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void requestappointmentQueuesAMeetingRequestToTheExhibitor() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        actions.newRequestAppointment("1").execute(application);
        AddRequestAppointment form = build(AddRequestAppointment.class, nextStarted(AddRequestAppointment.class));
        // The request form uses the exhibitor request caption string as its caption.
        assertEquals(form.getString(R.string.agenda_add_exhibitor_request_form_caption), text(form, R.id.textViewCaption));
        ((EditText) form.findViewById(R.id.EditTextNote)).setText("Bring samples");
        click(form, R.id.action_bar_right_button);

        Appointment request = appointmentsOn("2031-06-10").get(0);
        assertEquals(Appointment.RequestStatus.EXHIBITOR_MEETING_REQUEST, request.getRequestStatus());
        assertEquals("scheduled_ex", request.getClassType());
        // The description is the typed note, a CRLF, and then a line saying when the meeting was
        // requested.
        assertTrue(request.getDescription().startsWith("Bring samples\r\nMeeting requested on "));
        AgendaFixture.assertSent("REQUEST_APPOINTMENT [1]");
        assertTrue(form.isFinishing());

        // an exhibitor template's link opens the same form
        TemplateURLConverter.invokeIntentFromUrl(application, "requestappointment:2");
        // The text after the link's colon becomes the form's targetParameterValue.
        assertEquals("2", nextStarted(AddRequestAppointment.class).getStringExtra("targetParameterValue"));
    }

    @Test
    public void requestcallbackAsksAgainBeforeASecondRequest() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        // The callback time arrives in the bundle under this key as a SQL date string, and the
        // stored callback has no end.
        Bundle date = new Bundle();
        date.putString("activ_touch_callback_info_date", "2031-06-11 10:00:00");
        actions.newRequestCallback("2").execute(application, date);
        AddRequestCallback form = build(AddRequestCallback.class, nextStarted(AddRequestCallback.class));
        // The description is prefilled with the name that belongs to target 2.
        assertEquals("Brightlight", text(form, R.id.editTextDescription));
        ((EditText) form.findViewById(R.id.EditTextNote)).setText("After lunch");
        click(form, R.id.action_bar_right_button);
        List<Appointment> day = appointmentsOn("2031-06-11");
        assertEquals(Appointment.RequestStatus.CALLBACK, day.get(0).getRequestStatus());
        assertEquals(null, day.get(0).getEnd());
        AgendaFixture.assertSent("REQUEST_CALLBACK [2]");

        // Running the action again without a date finds the stored callback: the form shows its
        // time and restores its note.
        actions.newRequestCallback("2").execute(application);
        form = build(AddRequestCallback.class, nextStarted(AddRequestCallback.class));
        assertTrue(text(form, R.id.alreadyCallbackText).contains("Wed, Jun 11, 10:00 AM"));
        assertEquals("After lunch", text(form, R.id.EditTextNote));
        click(form, R.id.action_bar_right_button);
        // Saving asks for confirmation first. The negative button finishes the form and shows a
        // toast without adding a second callback.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        // Both days are counted, so the check holds whichever day a second callback would have
        // used.
        assertEquals(1, appointmentsOn("2031-06-11").size() + appointmentsOn("2031-06-10").size());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
