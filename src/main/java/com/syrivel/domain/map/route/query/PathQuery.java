/*
 * Finds a route between two map positions with A*, across the lattices of every floorplan. execute
 * maps each end to the index of its floorplan in getFloorplanIDs and snaps it to the nearest
 * lattice point. search then finds a chain of (floor, OID) nodes, and split cuts that chain into
 * one FloorplanPath per run on the same floor. The floor index is the position in that ID list,
 * and the lattices list is built in the same order, so the two must stay aligned. Every failure
 * gives an empty PathCollection rather than null.
 */
package com.syrivel.domain.map.route.query;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.FloorplanPath.WayFindingPathPointType;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * One route search: A* over the lattices of every floorplan, where warp points with the same warp
 * ID join floorplans. Each end snaps to the lattice point nearest its position.
 */
public class PathQuery {

    private final FloorplanProvider floorplanProvider;
    private final MapPosition start;
    private final MapPosition destination;

    /**
     * Package-private, so queries are made inside this package.
     */
    PathQuery(FloorplanProvider floorplanProvider, MapPosition start, MapPosition destination) {
        this.floorplanProvider = floorplanProvider;
        this.start = start;
        this.destination = destination;
    }

    public MapPosition getStart() {
        return start;
    }

    public MapPosition getDestination() {
        return destination;
    }

    /**
     * A point of the joined lattices.
     */
    private static final class Node {
        /**
         * An index into the floorplan ID list and the lattice list, not a name.
         */
        final int floor;
        final short oid;

        Node(int floor, short oid) {
            this.floor = floor;
            this.oid = oid;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Node && ((Node) o).floor == floor && ((Node) o).oid == oid;
        }

        @Override
        public int hashCode() {
            // Combines both fields that equals compares, so equal nodes hash alike.
            return floor * 65536 + oid;
        }
    }

    private static final class Entry implements Comparable<Entry> {
        final Node node;
        /**
         * Cost so far plus the heuristic; the queue polls the lowest first. Older entries for a
         * node stay queued and are skipped later through the done set.
         */
        final float estimate;

        Entry(Node node, float estimate) {
            this.node = node;
            this.estimate = estimate;
        }

        @Override
        public int compareTo(Entry other) {
            return Float.compare(estimate, other.estimate);
        }
    }

    /**
     * @return the route, or an empty collection when an end is off every lattice or no route joins
     * them
     */
    public PathCollection execute() {
        List<String> floorplans = floorplanProvider.getFloorplanIDs();
        // indexOf gives -1 for a floorplan that is not in the list, which the next check turns
        // into an empty result.
        int startFloor = floorplans.indexOf(start.getFloorplanName());
        int destinationFloor = floorplans.indexOf(destination.getFloorplanName());
        if (startFloor < 0 || destinationFloor < 0) {
            return new PathCollection(Collections.<FloorplanPath>emptyList());
        }
        List<LatticePointNodeProvider> lattices = new ArrayList<>();
        for (String floorplan : floorplans) {
            lattices.add(floorplanProvider.getLatticePointProvider(floorplan));
        }
        // Each end snaps to its nearest point however far away it is; there is no maximum
        // distance.
        short startOID = lattices.get(startFloor).getClosestPointOID(start.getX(), start.getY());
        short destinationOID = lattices.get(destinationFloor).getClosestPointOID(destination.getX(), destination.getY());
        // -1 means that end's lattice has no points.
        if (startOID < 0 || destinationOID < 0) {
            return new PathCollection(Collections.<FloorplanPath>emptyList());
        }
        List<Node> nodes = search(lattices, new Node(startFloor, startOID), new Node(destinationFloor, destinationOID));
        if (nodes == null) {
            return new PathCollection(Collections.<FloorplanPath>emptyList());
        }
        return split(floorplans, lattices, nodes);
    }

    /**
     * A* that leaves outdated queue entries in place instead of updating them. Returns the nodes
     * from start to goal inclusive, or null when the goal cannot be reached.
     */
    private List<Node> search(List<LatticePointNodeProvider> lattices, Node from, Node to) {
        Map<Node, Float> costs = new HashMap<>();
        Map<Node, Node> previous = new HashMap<>();
        Set<Node> done = new HashSet<>();
        PriorityQueue<Entry> open = new PriorityQueue<>();
        costs.put(from, 0f);
        open.add(new Entry(from, estimate(lattices, from, to)));
        while (!open.isEmpty()) {
            Node current = open.poll().node;
            // The goal is tested before the done set, so it returns the first time it is polled.
            // With this estimate that is the cheapest route.
            if (current.equals(to)) {
                List<Node> path = new ArrayList<>();
                // Walks the predecessors back from the goal; the start has none, which ends the
                // loop. When start equals goal the path is that single node.
                for (Node node = to; node != null; node = previous.get(node)) {
                    path.add(node);
                }
                Collections.reverse(path);
                return path;
            }
            // add returns false for a node already expanded, which marks an outdated, costlier
            // entry.
            if (!done.add(current)) {
                continue;
            }
            float currentCost = costs.get(current);
            for (Node next : neighbours(lattices, current)) {
                float cost = currentCost + distance(lattices, current, next);
                Float known = costs.get(next);
                // A neighbour is re-queued only if it is not yet expanded and this path to it is
                // cheaper than any found so far.
                if (!done.contains(next) && (known == null || cost < known)) {
                    costs.put(next, cost);
                    previous.put(next, current);
                    open.add(new Entry(next, cost + estimate(lattices, next, to)));
                }
            }
        }
        return null;
    }

    /**
     * Same-floor neighbours come from the edges; a warp point also reaches the point with the same
     * warp ID on every other floor that has one.
     */
    private static List<Node> neighbours(List<LatticePointNodeProvider> lattices, Node node) {
        LatticePointNodeProvider lattice = lattices.get(node.floor);
        List<Node> result = new ArrayList<>();
        for (short oid : lattice.getNeighbours(node.oid)) {
            result.add(new Node(node.floor, oid));
        }
        String warpID = lattice.getWarpID(node.oid);
        if (warpID != null) {
            for (int floor = 0; floor < lattices.size(); floor++) {
                // The node's own floor is skipped, and floors without that warp give -1, so
                // neither is added.
                short oid = floor == node.floor ? -1 : lattices.get(floor).getWarpPointOID(warpID);
                if (oid >= 0) {
                    result.add(new Node(floor, oid));
                }
            }
        }
        return result;
    }

    /**
     * Walking distance on one floorplan; taking a warp costs nothing.
     */
    private static float distance(List<LatticePointNodeProvider> lattices, Node a, Node b) {
        if (a.floor != b.floor) {
            // Nodes on different floors are only ever joined by a warp, so crossing floors adds no
            // distance.
            return 0;
        }
        LatticePointNodeProvider lattice = lattices.get(a.floor);
        return AStarUtil.resolveDistanceBetweenPoints(lattice.getNodeX(a.oid), lattice.getNodeY(a.oid), lattice.getNodeX(b.oid), lattice.getNodeY(b.oid));
    }

    /**
     * Straight-line distance on the destination's floorplan, zero elsewhere, so it never
     * overestimates.
     */
    private static float estimate(List<LatticePointNodeProvider> lattices, Node node, Node to) {
        // Example: a node at (0,0) with the goal at (3,4) on the same floor gives 5; on any other
        // floor the estimate is 0.
        return node.floor == to.floor ? distance(lattices, node, to) : 0;
    }

    /**
     * Builds the route parts: the raw start position, then the lattice points. At each floor
     * change the current part closes as WARP_NEXT and the next part opens as WARP_PREVIEW. The
     * last part gets the raw destination and ends as END.
     */
    private PathCollection split(List<String> floorplans, List<LatticePointNodeProvider> lattices, List<Node> nodes) {
        List<FloorplanPath> paths = new ArrayList<>();
        List<PointF> points = new ArrayList<>();
        // The unsnapped start comes first, so the route begins where the user actually is rather
        // than at the lattice point.
        points.add(new PointF(start.getX(), start.getY()));
        WayFindingPathPointType startType = WayFindingPathPointType.START;
        for (int i = 0; i < nodes.size(); i++) {
            Node node = nodes.get(i);
            LatticePointNodeProvider lattice = lattices.get(node.floor);
            addPoint(points, new PointF(lattice.getNodeX(node.oid), lattice.getNodeY(node.oid)));
            // Example: nodes on floors [0, 0, 1] close the first part at i = 1; the second part
            // holds node 2 and the destination.
            boolean warpFollows = i + 1 < nodes.size() && nodes.get(i + 1).floor != node.floor;
            if (warpFollows) {
                paths.add(new FloorplanPath(floorplans.get(node.floor), points, startType, WayFindingPathPointType.WARP_NEXT));
                points = new ArrayList<>();
                startType = WayFindingPathPointType.WARP_PREVIEW;
            }
        }
        addPoint(points, new PointF(destination.getX(), destination.getY()));
        // The last node lies on the destination's floor, so the final part is named after that
        // floorplan.
        paths.add(new FloorplanPath(floorplans.get(nodes.get(nodes.size() - 1).floor), points, startType, WayFindingPathPointType.END));
        return new PathCollection(paths);
    }

    private static void addPoint(List<PointF> points, PointF point) {
        // Skips a point equal, by PointF.equals, to the one just added, for example when an end
        // lies exactly on its snapped lattice point.
        if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
            points.add(point);
        }
    }
}
