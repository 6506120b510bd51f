package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.opengl.shape.CompositeShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.TextShape;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.util.Arrays;

/**
 * The shapes of the smart route, drawn on the map view given by setMapView: each booth of the
 * route gets a disc with its rank (orange for the booth the route is at, green once visited, blue
 * otherwise), and the user's position its mark.
 */
public class AndroidRouteShapeFactory implements RouteShapeFactory {

    static final int CURRENT_COLOR = 0xFFF57C00;
    static final int VISITED_COLOR = 0xFF388E3C;
    static final int STOP_COLOR = 0xFF1976D2;
    private static final float STOP_RADIUS_PX = 14f;
    private static final float RANK_HEIGHT_PX = 16f;

    private final ShapeFactory shapeFactory;
    private GLMapView mapView;
    private GLText rankText;

    public AndroidRouteShapeFactory(ShapeFactory shapeFactory) {
        this.shapeFactory = shapeFactory;
    }

    public void setMapView(GLMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public Shape newNullShape() {
        return new NullShape();
    }

    @Override
    public Shape createUserLocationShape(GeolocationPosition position) {
        GLUserLocationShape shape = GLUserLocationShape.create(mapView, shapeFactory);
        shape.moveTo(position.getX(), position.getY(), position.getAccuracy(), false);
        return shape;
    }

    /**
     * A booth of another floor plan than the one shown gets no shape.
     */
    @Override
    public Shape createRouteBoothShape(VisitableBooth booth, int index, boolean current) {
        PointF center = mapView.findBoothCenter(booth.getForeignID());
        Shape shape;
        if (center == PointF.NULL_POINT) {
            shape = newNullShape();
        } else {
            int color = current ? CURRENT_COLOR : booth.isVisited() ? VISITED_COLOR : STOP_COLOR;
            if (rankText == null) {
                rankText = shapeFactory.createText(mapView.getGlFont(), 0xFFFFFFFF);
            }
            OpenGLShape disc = shapeFactory.createCircle(center.x, center.y, STOP_RADIUS_PX, color, true);
            OpenGLShape label = new TextShape(rankText, String.valueOf(index + 1), center.x, center.y, RANK_HEIGHT_PX);
            shape = new GLMapShape(mapView, new CompositeShape(Arrays.<OpenGLShape>asList(disc, label)), false);
        }
        return shape;
    }
}
