package com.syrivel.domain.map.route;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A route: its floorplan parts in walking order. An empty collection means no route was found.
 */
public class PathCollection {

    /**
     * Tolerance, in map units, within which a position lies on the route.
     */
    private static final float OVERLAY_TOLERANCE = 1f;

    /**
     * One part of the route, linked to its neighbours.
     */
    public class PathNode {
        private final int index;

        private PathNode(int index) {
            this.index = index;
        }

        public FloorplanPath getData() {
            return paths.get(index);
        }

        /**
         * @return the following part, or null after the last
         */
        public PathNode next() {
            return index + 1 < paths.size() ? new PathNode(index + 1) : null;
        }

        /**
         * @return the preceding part, or null before the first
         */
        public PathNode previous() {
            return index > 0 ? new PathNode(index - 1) : null;
        }
    }

    private final List<FloorplanPath> paths;

    public PathCollection(List<FloorplanPath> paths) {
        this.paths = new ArrayList<>(paths);
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }

    public int size() {
        return paths.size();
    }

    /**
     * @return the first part, or null when the collection is empty
     */
    public FloorplanPath getFirst() {
        return paths.isEmpty() ? null : paths.get(0);
    }

    public FloorplanPath getLast() {
        return paths.isEmpty() ? null : paths.get(paths.size() - 1);
    }

    public List<FloorplanPath> getPathsForFloorplan(String floorplanName) {
        List<FloorplanPath> result = new ArrayList<>();
        for (FloorplanPath path : paths) {
            if (path.getFloorplanName().equals(floorplanName)) {
                result.add(path);
            }
        }
        return result;
    }

    /**
     * @return the first part on the floorplan, or null when the route does not cross it
     */
    public PathNode getFirstPathOnFloorplan(String floorplanName) {
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).getFloorplanName().equals(floorplanName)) {
                return new PathNode(i);
            }
        }
        return null;
    }

    /**
     * @return whether the position lies on a point of the route on its floorplan
     */
    public boolean overlay(MapPosition position) {
        for (FloorplanPath path : getPathsForFloorplan(position.getFloorplanName())) {
            for (PointF point : path.getPoints()) {
                if (Math.abs(point.x - position.getX()) <= OVERLAY_TOLERANCE && Math.abs(point.y - position.getY()) <= OVERLAY_TOLERANCE) {
                    return true;
                }
            }
        }
        return false;
    }
}
