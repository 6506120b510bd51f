/*
 * Drives the agenda screen through Robolectric against the state that AgendaFixture.start
 * prepares. Each test opens the screen from a navigation broadcast, then checks the day caption,
 * the grid, the intents it starts and the appointments it stores. The first test inserts one
 * exhibitor appointment, follows it from the grid to its view screen and then moves to the next
 * day. The second long-clicks an hour row and completes the free-entry form that this starts. All
 * shared state lives in the fixture's database, preferences and statistic list, so start() has to
 * run before any insert or screen build.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.appointmentsOn;
import static com.syrivel.infrastructure.android.activity.agenda.AgendaFixture.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.agenda.AgendaGridView;
import com.syrivel.infrastructure.android.view.agenda.AppointmentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The agenda page shows a day on the hour grid; an appointment opens on a tap, and a long click on
 * an hour adds a free entry there.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaActivityTest {

    /**
     * Goes through the page broadcast rather than building the activity directly, so the routing
     * from page id to screen is exercised too. AgendaFixture.open fails the test if the broadcast
     * starts any other screen.
     */
    private AgendaActivity openAgenda(ATouchApplication application) {
        return AgendaFixture.open(AgendaActivity.class, NavigationIntentFactory.buildGoToPageIntent(application, R.string.agenda_page_id));
    }

    /**
     * The grid is looked up by position: it is expected as the first child of its container, and
     * the cast fails if that child is any other view.
     */
    private static AgendaGridView grid(AgendaActivity agenda) {
        return (AgendaGridView) ((ViewGroup) agenda.findViewById(R.id.agendaGridContainer)).getChildAt(0);
    }

    @Test
    public void theFirstShowDayIsShownAndATappedAppointmentOpens() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        // The returned key identifies the stored row, and the view intent is later expected to
        // carry it as EVENT_ID. The appointment starts at half past ten and lasts one hour on the
        // first show day, which the placement checks below depend on.
        String key = UserDataProvider.insert(application, new Appointment(1, "Meet Acme", "", "A101",
                at("2031-06-10 10:30:00"), at("2031-06-10 11:30:00"), AgendaAppointmentType.EXHIBITOR, -1));
        AgendaActivity agenda = openAgenda(application);

        // The screen opens on the first show day, which the caption numbers as day 1 together with
        // its weekday and date.
        assertEquals("Day 1 - Tuesday, June 10", ((TextView) agenda.findViewById(R.id.agendaDayCaption)).getText().toString());
        AgendaGridView grid = grid(agenda);
        // Index 0 is the only appointment on the shown day.
        AppointmentView view = grid.getAppointmentView(0);
        assertEquals("Meet Acme", view.getAppointment().getSubject());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Worked placement: a 10:30 start puts the top at the 10 o'clock row's top plus half a
        // row, and a one-hour length makes the height exactly one row.
        assertEquals(grid.getHourRowTop(10) + grid.getRowHeight() / 2, place.topMargin);
        assertEquals(grid.getRowHeight(), place.height);

        // Tapping starts the view screen with the stored key and the agenda class name as origin.
        view.performClick();
        Intent opened = AgendaFixture.nextStarted(ViewAppointmentActivity.class);
        assertEquals(key, opened.getStringExtra("EVENT_ID"));
        assertEquals(AgendaActivity.class.getName(), opened.getStringExtra("ORIGIN"));

        // Moving to the next day rebuilds the grid: the earlier appointment view is detached, so
        // its parent becomes null.
        AgendaFixture.click(agenda, R.id.agendaNextDayButton);
        assertEquals("Day 2 - Wednesday, June 11", ((TextView) agenda.findViewById(R.id.agendaDayCaption)).getText().toString());
        assertNull(view.getParent());
    }

    @Test
    public void aLongClickOnAnHourAddsAFreeEntryForThatHour() throws Exception {
        ATouchApplication application = AgendaFixture.start();
        AgendaActivity agenda = openAgenda(application);
        TableLayout hours = (TableLayout) agenda.findViewById(R.id.tableLayoutAgenda);
        // performLongClick returns true only when a listener handled the click. Child 14 is the
        // row whose long click yields the 14:00 start that the form intent carries.
        assertTrue(hours.getChildAt(14).performLongClick());

        Intent form = shadowOf(agenda).getNextStartedActivity();
        assertEquals("2031-06-10 14:00", form.getStringExtra("EVENT_START"));
        AddOtherToAgendaActivity other = AgendaFixture.build(AddOtherToAgendaActivity.class, form);
        // The first save, with the description still empty, leaves the form open and stores
        // nothing for the day.
        AgendaFixture.click(other, R.id.action_bar_right_button);
        assertFalse(other.isFinishing());
        assertTrue(appointmentsOn("2031-06-10").isEmpty());

        ((EditText) other.findViewById(R.id.editTextDescription)).setText("Lunch");
        // With a description set, saving finishes the form and stores an OTHER appointment with no
        // target id, ending one hour after the tapped 14:00 start.
        AgendaFixture.click(other, R.id.action_bar_right_button);
        assertTrue(other.isFinishing());
        List<Appointment> day = appointmentsOn("2031-06-10");
        assertEquals(1, day.size());
        assertEquals("Lunch", day.get(0).getSubject());
        assertEquals(AgendaAppointmentType.OTHER, day.get(0).getType());
        assertNull(day.get(0).getTargetID());
        assertEquals(at("2031-06-10 15:00:00"), day.get(0).getEnd());
        // The statistic names the type in lower case, followed by a null target.
        AgendaFixture.assertSent("ADD_APPOINTMENT [other, null]");
    }
}
