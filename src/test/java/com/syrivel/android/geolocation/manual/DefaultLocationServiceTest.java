/*
 * Drives DefaultLocationService through its dialog under Robolectric. A request shows a picker of
 * show places, and typing in the field filters the list. Clicking an entry closes the dialog and
 * reports the place through onLocationSelected, while cancelling reports
 * onUserLocationUnreachable. The listener records each callback as a string, so each assertion
 * checks both which callbacks arrived and in what order.
 */
package com.syrivel.android.geolocation.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The manual position: the user picks a place of the show in a dialog, or cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultLocationServiceTest {

    /**
     * Holds the callbacks in the order they arrived. It is cleared between the selecting half and
     * the cancelling half.
     */
    private final List<String> heard = new ArrayList<>();

    private final GeolocationServiceListener listener = new GeolocationServiceListener() {
        @Override
        public void onLocationChanged(GeolocationPosition location) {
            heard.add("changed");
        }

        @Override
        public void onLocationSelected(GeolocationPosition position) {
            heard.add("selected " + position.getFloorplan() + " " + position.getForeignID() + " " + position.getPositionName());
        }

        @Override
        public void onUserLocationUnreachable() {
            heard.add("unreachable");
        }

        @Override
        public void onRequireCalibration() {
            heard.add("calibration");
        }

        @Override
        public void onLocationLost(GeolocationPosition position) {
            heard.add("lost");
        }
    };

    @Test
    public void thePickedPlaceIsTheUsersLocationAndCancellingReportsNone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The places come from the show database, so the database must exist before the service
        // loads them.
        DatabaseService.createShowLocalizedDatabase(activity);
        // Runs AsyncTask work on the calling thread, so loading the places finishes within the
        // looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DefaultLocationService service = new DefaultLocationService(listener, activity);

        service.requestLocation();
        // The dialog exists only after the main looper runs the work that requestLocation queued.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The casts assume this layout: the picker is the first child of the dialog's content
        // view, its first child is the search field and its second is the list.
        ViewGroup selector = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) selector.getChildAt(0)).setText("room 2");
        ListView places = (ListView) selector.getChildAt(1);
        // Typing "room 2" leaves exactly one place of the sample database in the list.
        assertEquals(1, places.getAdapter().getCount());
        // Clicking position 0 picks that place. The callback then carries floorplan hall_b, id R2
        // and the name "Room 2".
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("[selected hall_b R2 Room 2]", heard.toString());

        heard.clear();
        // A second request on the same service shows a new dialog. Cancelling it reports only
        // "unreachable" and no selection.
        service.requestLocation();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[unreachable]", heard.toString());
    }
}
