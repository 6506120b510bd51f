/*
 * Builds the browsing-mode shapes: each method asks the injected ShapeFactory for OpenGL lines,
 * circles and images, then wraps them, alone or in a CompositeShape, in a GLMapShape bound to
 * mapView. setMapView has to be called before any shape is made, or the shapes get a null view.
 * The null factory methods return NullShape, and the user's mark comes from GLUserLocationShape.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationShape;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.CompositeShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes of the browsing mode, drawn on the map view given by setMapView: routes in the path
 * colour with their start, destination and floor changes marked, pins for searched and shared
 * locations, and the user's mark.
 */
public class AndroidBrowsingModeShapeFactory implements BrowsingModeShapeFactory, UserLocationShapeFactory {

    /**
     * Line width passed to createLine for every path.
     */
    public static final float PATH_WIDTH = 4f;
    public static final float PIN_SIZE_PX = 40f;
    public static final float WARP_SIZE_PX = 32f;
    public static final float START_RADIUS_PX = 8f;
    public static final float PHOTO_SIZE_PX = 28f;

    private final ShapeFactory shapeFactory;
    private final int pathColor;
    /**
     * Not final: it is set after construction through setMapView.
     */
    private GLMapView mapView;

    public AndroidBrowsingModeShapeFactory(ShapeFactory shapeFactory, int pathColor) {
        this.shapeFactory = shapeFactory;
        this.pathColor = pathColor;
    }

    public void setMapView(GLMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public Shape newNullShape() {
        // The same NullShape class serves as both a Shape and a DynamicShape.
        return new NullShape();
    }

    @Override
    public DynamicShape newNullDynamicShape() {
        return new NullShape();
    }

    /**
     * The paths of one floor plan: a line each, a dot at the route's start, a pin at its
     * destination (when asked) and a floor change sign where a path leaves for or arrives from
     * another floor plan.
     */
    @Override
    public Shape newWayFindingShape(List<FloorplanPath> paths, boolean withEndMarker) {
        // Lines and marks are collected apart so that in the composite every mark comes after all
        // the lines.
        List<OpenGLShape> lines = new ArrayList<>();
        List<OpenGLShape> marks = new ArrayList<>();
        for (FloorplanPath path : paths) {
            // The path's points are flattened to x,y pairs by toArray.
            lines.add(shapeFactory.createLine(toArray(path.getPoints()), PATH_WIDTH, pathColor));
            // Both ends of each path are checked, so a path running between two floor changes gets
            // two warp signs.
            addEndMark(marks, path.getStartPointType(), path.getFirstPoint(), withEndMarker);
            addEndMark(marks, path.getEndPointType(), path.getLastPoint(), withEndMarker);
        }
        lines.addAll(marks);
        return new GLMapShape(mapView, new CompositeShape(lines), false);
    }

    private void addEndMark(List<OpenGLShape> marks, FloorplanPath.WayFindingPathPointType type, PointF point, boolean withEndMarker) {
        // START gives a filled dot, END a destination pin only when asked, and any other point
        // type a floor change sign. For example, a route over two floor plans gives a dot and a
        // warp sign on the first, and a warp sign and a pin on the second.
        switch (type) {
            case START:
                marks.add(shapeFactory.createCircle(point.x, point.y, START_RADIUS_PX, pathColor, true));
                break;
            case END:
                // Without the end marker, an END point adds nothing.
                if (withEndMarker) {
                    marks.add(shapeFactory.createImage(shapeFactory.getDrawableTexture(R.drawable.map_destination_pin), point.x, point.y, PIN_SIZE_PX, true));
                }
                break;
            default:
                marks.add(shapeFactory.createImage(shapeFactory.getDrawableTexture(R.drawable.map_warp), point.x, point.y, WARP_SIZE_PX, false));
                break;
        }
    }

    /**
     * Interleaves the coordinates: points (1,2) and (3,4) give [1,2,3,4]; an empty list gives an
     * empty array.
     */
    private static float[] toArray(List<PointF> points) {
        float[] array = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            array[i * 2] = points.get(i).x;
            array[i * 2 + 1] = points.get(i).y;
        }
        return array;
    }

    /**
     * A pin at the shared location, with the sharer's photo above it when there is one.
     */
    @Override
    public DynamicShape newSharedLocationShape(SharedLocation sharedLocation) {
        MapPosition position = sharedLocation.getPosition();
        List<OpenGLShape> shapes = new ArrayList<>();
        // The pin comes first, so the photo follows it in the composite.
        shapes.add(shapeFactory.createImage(shapeFactory.getDrawableTexture(R.drawable.map_shared_location_pin), position.getX(), position.getY(), PIN_SIZE_PX, true));
        // A null or empty photo name adds no photo; otherwise the file is looked up under the
        // release root path.
        if (StringUtils.isNotNullAndNotEmpty(sharedLocation.getPhoto())) {
            String photoPath = FileUtil.concatFileName(FileUtils.getReleaseRootPath(shapeFactory.getContext()), sharedLocation.getPhoto());
            // Same centre as the pin, at the smaller PHOTO_SIZE_PX.
            shapes.add(shapeFactory.createImage(shapeFactory.getFileTexture(photoPath), position.getX(), position.getY(), PHOTO_SIZE_PX, true));
        }
        return new GLMapShape(mapView, new CompositeShape(shapes), false);
    }

    @Override
    public Shape newSearchLocationShape(MapPosition position) {
        // A single pin image, with no composite needed.
        return new GLMapShape(mapView, shapeFactory.createImage(shapeFactory.getDrawableTexture(R.drawable.map_search_location_pin),
                position.getX(), position.getY(), PIN_SIZE_PX, true), false);
    }

    @Override
    public UserLocationShape newUserLocationShape() {
        // Shares GLUserLocationShape.create with the route factory.
        return GLUserLocationShape.create(mapView, shapeFactory);
    }
}
