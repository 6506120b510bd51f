/*
 * Tests the location search screen against the sample show database, which is created before each
 * test. The first test types into the search box and picks the single result, which ends the
 * screen with the booth's id and name as its result. The second stores an earlier search choice
 * and checks that the route button hands it on to the way-finding screen.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        DatabaseService.createShowLocalizedDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedExhibitorFindsItsBoothWhichGoesBackToTheMap() {
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        // The result list is reached by position, as the second child of the search container.
        LocationListView list = (LocationListView) ((LinearLayout) activity.findViewById(R.id.location_search_view_container)).getChildAt(1);
        ((ClearableEditText) activity.findViewById(R.id.location_selection_box)).setText("cobalt");
        // Setting the text filters the list, and the lower-case query still matches exactly one
        // entry.
        assertEquals(1, list.getAdapter().getCount());

        // Picking the entry finishes the screen with RESULT_OK and the booth's foreign id and name
        // as extras.
        shadowOf(list).performItemClick(0);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("A102", shadow.getResultIntent().getStringExtra("GEOZONE_FOREIGN_ID"));
        assertEquals("Booth A102", shadow.getResultIntent().getStringExtra("GEOZONE_NAME"));
    }

    @Test
    public void routeButtonHandsTheSearchedBoothAndTheResultToTheWayFindingScreen() {
        // Records a booth as the chosen search location; the screen built next uses it as the
        // route destination.
        new SaveFindingComponent(RuntimeEnvironment.getApplication())
                .onSearchLocationSelected(MapPosition.newPosition(107.56f, 64.536f, "hall_a", "Booth A102", "A102"), null, false);
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        activity.findViewById(R.id.way_finding_button).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WayFindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A102", next.getStringExtra("DESTINATION_FOREIGN_ID"));
        // With the forward-result flag the way-finding screen's result goes to whoever started the
        // search, since the search screen finishes at once.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
    }
}
