/*
 * Opens the location selection screen with "acme" as the default search and the flag that saves
 * the pick as the current location. It clicks the first exhibitor in the results and checks the
 * result intent and the stored location. The test relies on the show database created before it,
 * in which the search finds two booths.
 */
package com.syrivel.android.gui;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.domain.map.location.MapLocation;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.view.ExhibitorListView;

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
public class LocationSelectionActivityTest {

    @Before
    public void setUp() throws Exception {
        // Builds the show database that the exhibitor search reads.
        DatabaseService.createShowLocalizedDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickedExhibitorBoothIsReturnedAndKeptAsTheUsersLocation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationSelectionActivity.class)
                .putExtra(LocationSelectionActivity.INTENT_KEY_DEFAULT_SEARCH, "acme")
                .putExtra(LocationSelectionActivity.SAVE_TO_CURRENT_LOCATION_KEY, true);
        LocationSelectionActivity activity = Robolectric.buildActivity(LocationSelectionActivity.class, intent).setup().get();
        // The results list is child 1 of the search container.
        ExhibitorListView list = (ExhibitorListView) ((LinearLayout) activity.findViewById(R.id.location_search_view_container)).getChildAt(1);
        // Acme Tools has a booth in each hall
        assertEquals(2, list.getAdapter().getCount());

        // Clicking position 0 picks the first booth. The activity then finishes with RESULT_OK,
        // and the result carries the exhibitor name, booth foreign id A101 and exhibitor id 1.
        shadowOf(list).performItemClick(0);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("Acme Tools", result.getStringExtra(LocationSelectionActivity.EXHIBITOR_NAME));
        assertEquals("A101", result.getStringExtra(LocationSelectionActivity.BOOTH_FOREIGN_OBJECT_ID));
        assertEquals(1, result.getIntExtra(LocationSelectionActivity.EXHIBITOR_ID, 0));

        // Because SAVE_TO_CURRENT_LOCATION_KEY was true, the pick is also written to the location
        // store; here it reads back as booth A101 in geozone 1.
        IBundle location = SerializerFactory.createLocationSerializer(activity);
        assertEquals("A101", location.getString(MapLocation.BOOTH_FOREIGN_ID_KEY));
        assertEquals("1", location.getString(MapLocation.GEOZONE_ID_KEY));
    }
}
