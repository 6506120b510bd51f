package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * A map shape drawn by a GL shape: drawing adds it to the floor plan the map view shows,
 * clearing removes it. Markers go to the marker layer, above every other shape.
 */
public class GLMapShape implements DynamicShape {

    private final GLMapView mapView;
    private final OpenGLShape shape;
    private final boolean marker;

    public GLMapShape(GLMapView mapView, OpenGLShape shape, boolean marker) {
        this.mapView = mapView;
        this.shape = shape;
        this.marker = marker;
    }

    @Override
    public void draw() {
        if (marker) {
            mapView.addMarkerShape(shape);
        } else {
            mapView.addShape(shape);
        }
    }

    @Override
    public void clear() {
        if (marker) {
            mapView.removeMarkerShape(shape);
        } else {
            mapView.removeShape(shape);
        }
    }

    @Override
    public void replaceWith(Shape other) {
        clear();
        other.draw();
    }

    @Override
    public void setVisible(boolean visible) {
        shape.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return shape.isVisible();
    }

    @Override
    public boolean hitTest(float x, float y) {
        return shape.hitTest(x, y);
    }

    public OpenGLShape getGLShape() {
        return shape;
    }
}
