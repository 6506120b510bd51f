/*
 * Tests the appointment view screen, opened through AgendaFixture.open from the view intent built
 * for a stored key. The first test checks the shown fields and menu, follows the exhibitor entry
 * to a page broadcast and deletes one of two identical meetings. The second opens the edit form
 * and feeds it a booth result the way the map picker would. The third shows that a pending meeting
 * request gets an explanation and an empty menu.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.appointmentsOn;
import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.view.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * An appointment opened from its view intent: its details, the way to its exhibitor, its edit
 * form and its deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewAppointmentActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each call stores a new appointment and returns its own key. The 15-minute alert gives every
     * copy a reminder once reminders are updated.
     */
    private static String meetAcme(ATouchApplication application) throws Exception {
        return UserDataProvider.insert(application, new Appointment(1, "Meet Acme", "Drills", "A101",
                at("2031-06-10 10:00:00"), at("2031-06-10 11:00:00"), AgendaAppointmentType.EXHIBITOR, 15));
    }

    private static ViewAppointmentActivity view(ATouchApplication application, String key) {
        return AgendaFixture.open(ViewAppointmentActivity.class, AgendaIntentFactory.buildViewAppointmentIntent(application, key));
    }

    @Test
    public void theViewLeadsToTheExhibitorAndDeletesTheMeetingAndItsReminder() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        // Two identical meetings are stored so the delete can be shown to remove only the opened
        // one: one appointment and one alarm remain afterwards.
        meetAcme(application);
        String key = meetAcme(application);
        AgendaService.updateAgendaReminders(application);
        ViewAppointmentActivity view = view(application, key);
        assertEquals("Meet Acme", text(view, R.id.textViewAppointmentSubject));
        assertEquals("Tuesday, June 10", text(view, R.id.textViewAppointmentDate));
        assertEquals("10:00 AM - 11:00 AM", text(view, R.id.textViewAppointmentHour));
        assertEquals("Drills", text(view, R.id.textViewAppointmentNote));
        Menu menu = shadowOf(view).getOptionsMenu();
        // An exhibitor appointment offers no session entry in its menu.
        assertNull(menu.findItem(R.id.action_bar_view_session));

        // The exhibitor entry broadcasts a page request for the exhibitor detail page with the
        // target id as a string. The last broadcast in the list is the one checked.
        shadowOf(view).clickMenuItem(R.id.action_bar_view_exhibitor);
        List<Intent> sent = shadowOf(application).getBroadcastIntents();
        assertEquals("exhibitordetail", sent.get(sent.size() - 1).getStringExtra("PAGE_KEY"));
        assertEquals("1", sent.get(sent.size() - 1).getStringExtra("targetParameterValue"));

        shadowOf(view).clickMenuItem(R.id.action_bar_delete_appointment);
        // The delete entry asks for confirmation. The positive button removes the appointment and
        // its alarm, sends the statistic, finishes the screen and starts the agenda.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, appointmentsOn("2031-06-10").size());
        assertEquals(1, shadowOf(application.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        AgendaFixture.assertSent("REMOVE_APPOINTMENT [exhibitor, 1]");
        assertTrue(view.isFinishing());
        AgendaFixture.nextStarted(AgendaActivity.class);
    }

    @Test
    public void theEditFormTakesTheExhibitorPickedOnTheMap() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        String key = meetAcme(application);
        // The edit menu item starts the edit form, which is then built from that intent.
        shadowOf(view(application, key)).clickMenuItem(R.id.action_bar_edit_appointment);
        EditAppointmentActivity form = AgendaFixture.build(EditAppointmentActivity.class,
                AgendaFixture.nextStarted(EditAppointmentActivity.class));
        PickerView exhibitor = (PickerView) form.findViewById(R.id.spinnerDescription);
        assertEquals("Meet Acme", exhibitor.getText());
        // Tapping the subject picker starts the location selection screen for a result.
        exhibitor.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(LocationSelectionActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The result holds what the picker returns: exhibitor name, booth number, booth foreign id
        // and exhibitor id. The form copies them into subject, location and target id.
        Intent booth = new Intent();
        booth.putExtra(LocationSelectionActivity.EXHIBITOR_NAME, "Cobalt Paints");
        booth.putExtra(LocationSelectionActivity.BOOTH_NUMBER, "A103");
        booth.putExtra(LocationSelectionActivity.BOOTH_FOREIGN_OBJECT_ID, "A103");
        booth.putExtra(LocationSelectionActivity.EXHIBITOR_ID, 3);
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, booth);
        AgendaFixture.click(form, R.id.action_bar_right_button);

        Appointment edited = new Appointment();
        // The stored row is read back into a fresh object; the description is left as it was
        // before the edit.
        UserDataProvider.getEntityBySherpaKey(application, key, edited);
        assertEquals("Cobalt Paints", edited.getSubject());
        assertEquals("A103", edited.getLocation());
        assertEquals(Integer.valueOf(3), edited.getTargetID());
        assertEquals("Drills", edited.getDescription());
    }

    @Test
    public void aPendingMeetingIsExplainedAndCannotBeChanged() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        Appointment meeting = new Appointment(2, "Brightlight", "", "A102", at("2031-06-11 09:00:00"),
                at("2031-06-11 09:30:00"), AgendaAppointmentType.MEETING, -1);
        // A pending status makes the screen show an explanation and a visible link. Its options
        // menu exists but holds no items, so the meeting offers no edit or delete from here.
        meeting.setRequestStatus(Appointment.RequestStatus.MEETING_PENDING);
        ViewAppointmentActivity view = view(application, UserDataProvider.insert(application, meeting));
        assertEquals("This meeting is waiting for the exhibitor's answer.", text(view, R.id.explain));
        assertEquals(View.VISIBLE, view.findViewById(R.id.txtlink).getVisibility());
        Menu menu = shadowOf(view).getOptionsMenu();
        assertNotNull(menu);
        assertEquals(0, menu.size());
    }
}
