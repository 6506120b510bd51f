/*
 * Checks that MapPositionResolver turns booth and geozone IDs into positions at their zone's
 * lattice point on their hall, reading from the show database that the test creates first. It also
 * checks that a nearby point snaps back to its booth. Unknown IDs give the shared null position.
 * The "My position" label gives the user's saved position in place of any zone.
 */
package com.syrivel.domain.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Positions of the booths and geozones a page or link focuses: the lattice point of their zone on
 * their hall's floor plan.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPositionResolverTest {

    @Test
    public void boothsAndGeozonesStandOnTheirZonesLatticePoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The show database is created before the resolver is built and queried.
        DatabaseService.createShowLocalizedDatabase(app);
        MapPositionResolver resolver = new MapPositionResolver(app);

        MapPosition booth = resolver.newPositionFromBooth("B201");
        assertEquals("hall_b", booth.getFloorplanName());
        assertEquals(43.024f, booth.getX(), 0.001f);
        assertEquals(64.536f, booth.getY(), 0.001f);
        assertEquals("Booth B201", booth.getPositionName());
        assertEquals("B201", booth.getForeignID());
        // a point near the booth snaps back to it
        MapPosition near = MapPosition.newPosition(46.024f, 68.536f, "hall_b");
        assertEquals("B201", resolver.boothForeignIDFromLocation(near));
        assertEquals(5f, resolver.distanceFromClosestLatticePoint(near), 0.01f);

        MapPosition room = resolver.newPositionFromGeozone("R2", "Room 2");
        assertEquals("hall_b", room.getFloorplanName());
        assertEquals(64.536f, room.getX(), 0.001f);
        assertEquals(107.56f, room.getY(), 0.001f);
        assertEquals("Room 2", room.getPositionName());

        // assertSame checks that an unknown ID returns the very same null-position instance, not
        // merely an equal one.
        assertSame(MapPosition.newNullPosition(), resolver.newPositionFromBooth("Z999"));
        assertSame(MapPosition.newNullPosition(), resolver.newPositionFromGeozone("Z999"));

        // the "my position" label stands for the user's saved position
        MapPositionPersistentStorage.saveIAmHere(app, new DefaultGeolocationPosition(MapPosition.newPosition(10, 20, "hall_a", "Me", "")));
        MapPosition mine = resolver.newPositionFromGeozone("B201", "My position");
        assertEquals("hall_a", mine.getFloorplanName());
        assertEquals(20f, mine.getY(), 0.001f);
    }
}
