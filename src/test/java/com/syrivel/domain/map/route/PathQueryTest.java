/*
 * Checks A* routing across two floorplans. Each hall's lattice goes into a map that an inline
 * FloorplanProvider reads on every lookup, and a CachedWayFindingPathResolver is then asked for a
 * route between two booth positions. Booth positions are read from the lattice itself, so a
 * route's ends sit exactly on lattice nodes. A route that changes hall comes back as one
 * FloorplanPath per hall, linked in order, with warp point types where it leaves one hall and
 * enters the next. Each test must fill the map before resolving, because the provider looks
 * lattices up only when asked.
 */
package com.syrivel.domain.map.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.FloorplanPath.WayFindingPathPointType;
import com.syrivel.domain.map.route.astar.Lattice;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.route.query.PathQueryFactory;
import com.syrivel.domain.map.route.resolver.CachedWayFindingPathResolver;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.PositionResolver;

import org.junit.Test;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A* over the sample show's lattices (two floorplans joined by stairs).
 */
public class PathQueryTest {

    /**
     * Lattices by floorplan ID, filled by each test. The provider below reads this map at call
     * time, so entries added after the resolver is built are still seen.
     */
    private final Map<String, LatticePointNodeProvider> lattices = new HashMap<>();

    /**
     * Always lists both halls. For an ID with no lattice in the map, the lattice lookup returns
     * null.
     */
    private final FloorplanProvider floorplans = new FloorplanProvider() {
        @Override
        public List<String> getFloorplanIDs() {
            return Arrays.asList("hall_a", "hall_b");
        }

        @Override
        public LatticePointNodeProvider getLatticePointProvider(String floorplanID) {
            return lattices.get(floorplanID);
        }
    };

    /**
     * The relative asset path is resolved against the working directory, so the tests must run
     * from the module root.
     */
    private static Lattice sample(String floorplan) throws IOException {
        try (InputStream in = new FileInputStream("src/main/assets/floorplans/" + floorplan + "/lattice.txt")) {
            return Lattice.read(in);
        }
    }

    /**
     * Places the position on the lattice node of the booth's zone point, and uses the foreign ID
     * as both the position name and the foreign ID.
     */
    private MapPosition booth(String floorplan, String foreignID) {
        LatticePointNodeProvider lattice = lattices.get(floorplan);
        short oid = lattice.getGeozonePointOID(foreignID);
        return MapPosition.newPosition(lattice.getNodeX(oid), lattice.getNodeY(oid), floorplan, foreignID, foreignID);
    }

    private CachedWayFindingPathResolver resolver() {
        // The cast picks the constructor overload that takes a PositionResolver; the factory is
        // given none.
        return new CachedWayFindingPathResolver(new PathQueryFactory(floorplans, (PositionResolver) null));
    }

    @Test
    public void routeAcrossTheStairsIsSplitPerFloorplanWithWarpEnds() throws IOException {
        lattices.put("hall_a", sample("hall_a"));
        lattices.put("hall_b", sample("hall_b"));

        PathCollection route = resolver().resolve(booth("hall_a", "A101"), booth("hall_b", "B202"));

        assertEquals(2, route.size());
        FloorplanPath first = route.getFirst();
        assertEquals("hall_a", first.getFloorplanName());
        // The hall_a leg ends at (204.364, 86.048), and the hall_b leg starts at the same
        // coordinates: the stairs warp point on both lattices.
        assertEquals(Arrays.asList(new PointF(43.024f, 64.536f), new PointF(43.024f, 86.048f), new PointF(107.56f, 86.048f),
                new PointF(172.096f, 86.048f), new PointF(204.364f, 86.048f)), first.getPoints());
        assertEquals(WayFindingPathPointType.START, first.getStartPointType());
        assertEquals(WayFindingPathPointType.WARP_NEXT, first.getEndPointType());
        FloorplanPath second = route.getLast();
        assertEquals("hall_b", second.getFloorplanName());
        assertEquals(Arrays.asList(new PointF(204.364f, 86.048f), new PointF(107.56f, 86.048f), new PointF(107.56f, 64.536f)), second.getPoints());
        assertEquals(WayFindingPathPointType.WARP_PREVIEW, second.getStartPointType());
        assertEquals(WayFindingPathPointType.END, second.getEndPointType());
        // The bounds are the box around the first leg's points: left and right are the smallest
        // and largest x (43.024, 204.364), and top and bottom are the smallest and largest y
        // (64.536, 86.048).
        assertEquals(43.024f, first.getBounds().left, 0);
        assertEquals(64.536f, first.getBounds().top, 0);
        assertEquals(204.364f, first.getBounds().right, 0);
        assertEquals(86.048f, first.getBounds().bottom, 0);

        // The hall_b node is the last one in the collection, so it has a previous node (hall_a)
        // and no next node.
        PathCollection.PathNode onHallB = route.getFirstPathOnFloorplan("hall_b");
        assertEquals("hall_a", onHallB.previous().getData().getFloorplanName());
        assertNull(onHallB.next());
        // The overlay check is true for the route's own end booth and false for another booth on
        // the same hall.
        assertTrue(route.overlay(booth("hall_b", "B202")));
        assertFalse(route.overlay(booth("hall_b", "B201")));
    }

    @Test
    public void noRouteWhenTheLatticeIsCutOrAnEndIsOnNoFloorplan() throws IOException {
        lattices.put("hall_a", sample("hall_a"));
        // This hall_b lattice declares node 1 (the stairs warp) and node 5 (zone B202), with no
        // line joining them, so B202 cannot be reached from the stairs.
        lattices.put("hall_b", Lattice.read(new StringReader("node 1 204.364 86.048\nnode 5 107.56 64.536\nzone B202 5\nwarp stairs 1\n")));
        CachedWayFindingPathResolver resolver = resolver();

        assertTrue(resolver.resolve(booth("hall_a", "A101"), booth("hall_b", "B202")).isEmpty());
        // A null position at either end gives an empty collection, not an exception.
        assertTrue(resolver.resolve(booth("hall_a", "A101"), MapPosition.NULL).isEmpty());
        assertNull(resolver.resolve(MapPosition.NULL, booth("hall_a", "A102")).getFirstPathOnFloorplan("hall_a"));
    }
}
