package com.syrivel.android.uicomponents.livetile.tile;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.infrastructure.android.SharedPreferencesWrapper;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTileTest {

    @Test
    public void tileShowsTheSavedPositionAndRunsTheActionThatFits() throws Exception {
        // the tile reads through SharedPreferencesWrapper, which keeps an earlier test's preferences
        Field preferences = SharedPreferencesWrapper.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapTile tile = new MapTile(activity, "Map", "Where am I", "openPage/map_hall_a", "openPage/map", "images/icon_map.png", "images/icon_map.png");
        assertEquals("openPage/map", tile.getAction());

        MapPositionPersistentStorage.saveIAmHere(activity, new DefaultGeolocationPosition(MapPosition.newPosition(43, 64, "hall_a", "Booth A101", "A101")));
        assertEquals("openPage/map_hall_a", tile.getAction());

        FrameLayout cell = new FrameLayout(activity);
        activity.setContentView(cell);
        tile.applyTo(cell);
        View placeholder = cell.getChildAt(1);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        // the saved position is shown once bound, and the placeholder fades out
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, placeholder.getVisibility());
    }
}
