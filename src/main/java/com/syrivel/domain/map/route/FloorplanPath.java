package com.syrivel.domain.map.route;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The part of a route that lies on one floorplan: its points in walking order, and what each end
 * is (the route's own start or end, or a warp to the next or previous floorplan).
 */
public class FloorplanPath {

    public enum WayFindingPathPointType {
        START,
        END,
        /** leaves for the floorplan of the next part */
        WARP_NEXT,
        /** arrives from the floorplan of the previous part */
        WARP_PREVIEW
    }

    private final String floorplanName;
    private final List<PointF> points;
    private final WayFindingPathPointType startPointType;
    private final WayFindingPathPointType endPointType;

    public FloorplanPath(String floorplanName, List<PointF> points, WayFindingPathPointType startPointType, WayFindingPathPointType endPointType) {
        this.floorplanName = floorplanName;
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        this.startPointType = startPointType;
        this.endPointType = endPointType;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public List<PointF> getPoints() {
        return points;
    }

    public PointF getFirstPoint() {
        return points.get(0);
    }

    public PointF getLastPoint() {
        return points.get(points.size() - 1);
    }

    public WayFindingPathPointType getStartPointType() {
        return startPointType;
    }

    public WayFindingPathPointType getEndPointType() {
        return endPointType;
    }

    /**
     * @return the smallest rectangle holding every point
     */
    public Rect getBounds() {
        PointF first = getFirstPoint();
        Rect bounds = new Rect(first.x, first.y, first.x, first.y);
        for (PointF point : points) {
            bounds.union(point.x, point.y);
        }
        return bounds;
    }
}
