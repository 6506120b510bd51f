/*
 * Keeps the user's position mark as three circles gathered in one composite on the map view's
 * ordinary shape layer (the marker flag is false), so the draw, clear, visibility and hit test
 * inherited from GLMapShape act on all three together. moveTo recentres every circle on the new
 * point, sets the disc radius to the accuracy and picks the dot colour. The getters return the
 * values last passed to moveTo, which are zero before the first move.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CircleShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompositeShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import java.util.Arrays;

/**
 * The user's mark: a translucent accuracy disc (in map units) under a dot of fixed size with a
 * white ring. The dot is blue for a live position and grey for the last one known.
 */
public class GLUserLocationShape extends GLMapShape implements UserLocationShape {

    static final int ACCURACY_COLOR = 0x402F80ED;
    static final int LIVE_COLOR = 0xFF2F80ED;
    static final int LAST_KNOWN_COLOR = 0xFF9E9E9E;
    private static final float DOT_RADIUS_PX = 7f;
    /**
     * The ring is 2 px wider than the dot (9 − 7), which leaves a white border of 2 px around it.
     */
    private static final float RING_RADIUS_PX = 9f;

    private final CircleShape accuracyDisc;
    private final CircleShape ring;
    private final CircleShape dot;
    private float x;
    private float y;
    private float accuracy;

    public GLUserLocationShape(GLMapView mapView, CircleShape accuracyDisc, CircleShape ring, CircleShape dot) {
        // The same three circle objects go into the composite and into the fields, so the changes
        // moveTo makes later are the ones the composite draws.
        super(mapView, new CompositeShape(Arrays.asList(accuracyDisc, ring, dot)), false);
        this.accuracyDisc = accuracyDisc;
        this.ring = ring;
        this.dot = dot;
    }

    static GLUserLocationShape create(GLMapView mapView, ShapeFactory shapeFactory) {
        // Every circle starts at the origin and the disc with a zero radius; they take their real
        // place and size only at the first moveTo.
        return new GLUserLocationShape(mapView,
                shapeFactory.createCircle(0, 0, 0, ACCURACY_COLOR, false),
                shapeFactory.createCircle(0, 0, RING_RADIUS_PX, 0xFFFFFFFF, true),
                shapeFactory.createCircle(0, 0, DOT_RADIUS_PX, LIVE_COLOR, true));
    }

    @Override
    public void moveTo(float x, float y, float accuracy, boolean lastKnown) {
        this.x = x;
        this.y = y;
        this.accuracy = accuracy;
        accuracyDisc.setCenter(x, y);
        accuracyDisc.setRadius(accuracy);
        ring.setCenter(x, y);
        dot.setCenter(x, y);
        dot.setColor(lastKnown ? LAST_KNOWN_COLOR : LIVE_COLOR);
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }
}
