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

    private final Map<String, LatticePointNodeProvider> lattices = new HashMap<>();

    private final FloorplanProvider floorplans = new FloorplanProvider() {
        @Override
        public List<String> getFloorplanIDs() {
            return Arrays.asList("hall1", "hall2");
        }

        @Override
        public LatticePointNodeProvider getLatticePointProvider(String floorplanID) {
            return lattices.get(floorplanID);
        }
    };

    private static Lattice sample(String floorplan) throws IOException {
        try (InputStream in = new FileInputStream("src/main/assets/floorplans/" + floorplan + "/lattice.txt")) {
            return Lattice.read(in);
        }
    }

    private MapPosition booth(String floorplan, String foreignID) {
        LatticePointNodeProvider lattice = lattices.get(floorplan);
        short oid = lattice.getGeozonePointOID(foreignID);
        return MapPosition.newPosition(lattice.getNodeX(oid), lattice.getNodeY(oid), floorplan, foreignID, foreignID);
    }

    private CachedWayFindingPathResolver resolver() {
        return new CachedWayFindingPathResolver(new PathQueryFactory(floorplans, (PositionResolver) null));
    }

    @Test
    public void routeAcrossTheStairsIsSplitPerFloorplanWithWarpEnds() throws IOException {
        lattices.put("hall1", sample("hall1"));
        lattices.put("hall2", sample("hall2"));

        PathCollection route = resolver().resolve(booth("hall1", "B101"), booth("hall2", "B202"));

        assertEquals(2, route.size());
        FloorplanPath first = route.getFirst();
        assertEquals("hall1", first.getFloorplanName());
        assertEquals(Arrays.asList(new PointF(300, 200), new PointF(500, 300), new PointF(900, 300)), first.getPoints());
        assertEquals(WayFindingPathPointType.START, first.getStartPointType());
        assertEquals(WayFindingPathPointType.WARP_NEXT, first.getEndPointType());
        FloorplanPath second = route.getLast();
        assertEquals("hall2", second.getFloorplanName());
        assertEquals(Arrays.asList(new PointF(900, 300), new PointF(500, 300), new PointF(700, 400)), second.getPoints());
        assertEquals(WayFindingPathPointType.WARP_PREVIEW, second.getStartPointType());
        assertEquals(WayFindingPathPointType.END, second.getEndPointType());
        assertEquals(300, first.getBounds().left, 0);
        assertEquals(200, first.getBounds().top, 0);
        assertEquals(900, first.getBounds().right, 0);
        assertEquals(300, first.getBounds().bottom, 0);

        PathCollection.PathNode onHall2 = route.getFirstPathOnFloorplan("hall2");
        assertEquals("hall1", onHall2.previous().getData().getFloorplanName());
        assertNull(onHall2.next());
        assertTrue(route.overlay(booth("hall2", "B202")));
        assertFalse(route.overlay(booth("hall2", "B201")));
    }

    @Test
    public void noRouteWhenTheLatticeIsCutOrAnEndIsOnNoFloorplan() throws IOException {
        lattices.put("hall1", sample("hall1"));
        lattices.put("hall2", Lattice.read(new StringReader("node 1 900 300\nnode 4 700 400\nzone B202 4\nwarp stairs 1\n")));
        CachedWayFindingPathResolver resolver = resolver();

        assertTrue(resolver.resolve(booth("hall1", "B101"), booth("hall2", "B202")).isEmpty());
        assertTrue(resolver.resolve(booth("hall1", "B101"), MapPosition.NULL).isEmpty());
        assertNull(resolver.resolve(MapPosition.NULL, booth("hall1", "B102")).getFirstPathOnFloorplan("hall1"));
    }
}
