/*
 * Opens HomeActivity under Robolectric and checks the live map tile of its first tab. With no
 * saved position, the tile's placeholder stays and a click broadcasts one URI. With a saved
 * position, the placeholder is hidden and a click broadcasts another. A second test pauses and
 * resumes the home activity before any position is known, then reports a fix and checks that the
 * stored position type becomes GEOLOCATED. tileOfHome builds a new activity for each look at the
 * tile, so each check reads the state saved just before it.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.polestar.naosdk.api.external.NaoSite;
import com.syrivel.android.geolocation.polestar.GeolocFixture;
import com.syrivel.android.uicomponents.livetile.TileView;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.start.ShowFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeTileShowsTheSavedPositionAndRunsTheActionThatFits() throws Exception {
        ShowFixture.installShow(app);

        // not located: the placeholder stays and a click runs the alternate action
        ViewGroup tile = tileOfHome();
        assertEquals(View.VISIBLE, tile.getChildAt(1).getVisibility());
        assertEquals("pga2017://openpage/map", click(tile));

        // located: the saved position is shown, the placeholder faded out
        MapPositionPersistentStorage.saveIAmHere(app, new DefaultGeolocationPosition(MapPosition.newPosition(43, 64, "hall_a", "Booth A101", "A101")));
        tile = tileOfHome();
        assertEquals(View.INVISIBLE, tile.getChildAt(1).getVisibility());
        assertEquals("pga2017://openmaptouserlocation", click(tile));
    }

    @Test
    public void aTilePausedBeforeAnyPositionTakesTheNextFix() throws Exception {
        // Resets the positioning site, opens the show for today, turns location on and starts
        // positioning, all before the activity exists.
        NaoSite.reset();
        GeolocFixture.openShowToday(app);
        GeolocFixture.setLocationFeatures(app, true);
        GeolocFixture.startPositioning(app);
        Robolectric.buildActivity(HomeActivity.class, NavigationIntentFactory.buildStartHomeActivityIntent(app)).setup().pause().resume();

        // The fix is reported after the pause and resume; idling the main looper runs the
        // callbacks it posted.
        NaoSite.fix(GeolocFixture.LATITUDE, GeolocFixture.LONGITUDE, 0.4, 2f, null);
        ShadowLooper.idleMainLooper();
        assertEquals(GeolocationConstants.PositionType.GEOLOCATED, MapPositionPersistentStorage.getType(app));
        // Clears the preferences the fixture set, so later tests do not start located.
        GeolocFixture.forgetPreferences();
    }

    /**
     * The tile of the home page's first tab, once its placeholder had the time to fade.
     */
    private ViewGroup tileOfHome() throws ReflectiveOperationException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, NavigationIntentFactory.buildStartHomeActivityIntent(app)).setup().get();
        // Two seconds of looper time let the placeholder fade finish before its visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the tile reads through SharedPreferencesWrapper, whose shared preferences an earlier
        // test's application, still subscribed to the application bus, may have opened
        Field preferences = SharedPreferencesWrapper.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // Sets the static field to null; setAccessible is needed because getDeclaredField can
        // return a field that is not public.
        preferences.set(null, null);
        return find(home.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first TileView in child order, or null if there is none.
     * The loop stops once one is found.
     */
    private static TileView find(View view) {
        if (view instanceof TileView) {
            return (TileView) view;
        }
        TileView found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private String click(View tile) {
        tile.performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Returns the data of the last broadcast, the one the click sent; with no broadcast at
        // all, get throws.
        return broadcasts.get(broadcasts.size() - 1).getDataString();
    }
}
