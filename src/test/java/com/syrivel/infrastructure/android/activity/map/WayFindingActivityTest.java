/*
 * Exercises the way-finding screen under Robolectric. Each case starts the activity with a
 * destination passed as intent extras, types an origin into the search field and clicks the first
 * suggestion. It then presses back and reads the result the activity set. The localized show
 * database is created before each test, and the test expects typing "A101" there to find a booth
 * named "Booth A101".
 */
package com.syrivel.infrastructure.android.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.infrastructure.android.view.ClearableEditText;
import com.syrivel.infrastructure.android.view.LocationListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WayFindingActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test because pickOrigin's search needs this database to hold the booth
        // with foreign id "A101".
        DatabaseService.createShowLocalizedDatabase(RuntimeEnvironment.getApplication());
    }

    private static WayFindingActivity openWithDestination(String name, String foreignID) {
        // setup() drives the activity through create, start and resume, so its views exist when
        // pickOrigin calls findViewById.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WayFindingActivity.class)
                .putExtra("DESTINATION_NAME", name).putExtra("DESTINATION_FOREIGN_ID", foreignID);
        return Robolectric.buildActivity(WayFindingActivity.class, intent).setup().get();
    }

    private static void pickOrigin(WayFindingActivity activity, String typed) {
        ((ClearableEditText) activity.findViewById(R.id.booth_origin_location)).setText(typed);
        // Child 1 of the search container is taken to be the suggestion list filled from the typed
        // text. Clicking position 0 picks the first match, so the test depends on "A101" ranking
        // first.
        LocationListView list = (LocationListView) ((LinearLayout) activity.findViewById(R.id.location_search_view_container)).getChildAt(1);
        shadowOf(list).performItemClick(0);
    }

    @Test
    public void pickedOriginAndGivenDestinationGoBackAsTheRoute() {
        WayFindingActivity activity = openWithDestination("Booth B202", "B202");
        pickOrigin(activity, "A101");
        activity.onBackPressed();

        ShadowActivity shadow = shadowOf(activity);
        // Pressing back returns the route: RESULT_OK, the origin id and name from the picked
        // suggestion, and the destination id as it was passed in.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("A101", shadow.getResultIntent().getStringExtra("ORIGIN_FOREIGN_ID"));
        assertEquals("Booth A101", shadow.getResultIntent().getStringExtra("ORIGIN_NAME"));
        assertEquals("B202", shadow.getResultIntent().getStringExtra("DESTINATION_FOREIGN_ID"));

        // Origin and destination are now the same booth, so back must show the identical-booths
        // toast and set no result intent.
        WayFindingActivity same = openWithDestination("Booth A101", "A101");
        pickOrigin(same, "A101");
        same.onBackPressed();
        assertEquals(same.getString(R.string.map_wayfinding_error_message_identical_booths), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(same).getResultIntent());
    }
}
