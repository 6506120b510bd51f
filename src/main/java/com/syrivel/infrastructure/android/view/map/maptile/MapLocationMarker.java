/*
 * Draws the tile's location mark as a single GL shape: on each frame it draws the accuracy disc,
 * then the ring, then the dot, each over the one before. update and positionLost both move the
 * circles to the position and recentre the render state on it; they differ only in the dot colour.
 * The bounds are those of the disc alone.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.graphics.RectF;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.CircleShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import javax.microedition.khronos.opengles.GL10;

/**
 * The user's mark on the tile: an accuracy disc under a dot, blue for a live position and grey
 * for the last one known. The tile keeps it in its middle.
 */
class MapLocationMarker extends OpenGLShape {

    static final int ACCURACY_COLOR = 0x402F80ED;
    static final int LIVE_COLOR = 0xFF2F80ED;
    static final int LOST_COLOR = 0xFF9E9E9E;
    private static final float DOT_RADIUS_PX = 6f;
    /**
     * The ring is 2 px wider than the dot (8 − 6), which leaves a white border of 2 px around it.
     */
    private static final float RING_RADIUS_PX = 8f;

    private final RenderStateWrapper renderState;
    private final CircleShape accuracyDisc;
    private final CircleShape ring;
    private final CircleShape dot;
    private final PointF currentPosition = new PointF();

    MapLocationMarker(ShapeFactory shapeFactory, RenderStateWrapper renderState) {
        this.renderState = renderState;
        // The disc starts with a zero radius and takes the accuracy at the first move.
        accuracyDisc = shapeFactory.createCircle(0, 0, 0, ACCURACY_COLOR, false);
        ring = shapeFactory.createCircle(0, 0, RING_RADIUS_PX, 0xFFFFFFFF, true);
        dot = shapeFactory.createCircle(0, 0, DOT_RADIUS_PX, LIVE_COLOR, true);
    }

    void update(GeolocationPosition position) {
        moveTo(position, LIVE_COLOR);
    }

    void positionLost(GeolocationPosition position) {
        moveTo(position, LOST_COLOR);
    }

    private void moveTo(GeolocationPosition position, int color) {
        // The same point object is updated in place, and getCurrentPosition returns it, not a
        // copy.
        currentPosition.set(position.getX(), position.getY());
        accuracyDisc.setCenter(position.getX(), position.getY());
        accuracyDisc.setRadius(position.getAccuracy());
        ring.setCenter(position.getX(), position.getY());
        dot.setCenter(position.getX(), position.getY());
        dot.setColor(color);
        // For example, a position at (300, 200) with accuracy 40 centres all three circles and the
        // surface on (300, 200) and gives the disc radius 40.
        renderState.centerOnSurfacePoint(position.getX(), position.getY());
    }

    PointF getCurrentPosition() {
        return currentPosition;
    }

    int getColor() {
        // The dot's colour tells the state: LIVE_COLOR after update, LOST_COLOR after
        // positionLost.
        return dot.getColor();
    }

    @Override
    protected void onDraw(GL10 gl, RenderStateWrapper state) {
        accuracyDisc.draw(gl, state);
        ring.draw(gl, state);
        dot.draw(gl, state);
    }

    @Override
    public RectF getBounds() {
        // The ring and dot are left out, so the bounds follow the accuracy alone.
        return accuracyDisc.getBounds();
    }

    @Override
    public void reset() {
        accuracyDisc.reset();
        ring.reset();
        dot.reset();
    }
}
