/*
 * Each meta point keeps its layer, position and texture, the texture being looked up from the
 * factory when the point is added. Draws and counts ask the filter for each point's layer, so a
 * change of the filter shows on the next frame with no rebuild. All methods that touch the list
 * are synchronized, so points can be added from one thread while the GL thread draws. The bounds
 * come from the points' positions only, not from the icons' extent.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The floor plan's meta points: icons grouped in layers, drawn only for the layers the filter
 * shows.
 */
public class CompiledMetaPointOpenGLShape extends OpenGLShape {

    /**
     * A size in screen pixels; it is divided by the scale on each draw.
     */
    public static final float ICON_SIZE_IN_PIXELS = 32f;

    private final MetaPointFilter filter;
    private final ShapeFactory shapeFactory;
    private final List<MetaPoint> metaPoints = new ArrayList<>();

    public CompiledMetaPointOpenGLShape(MetaPointFilter filter, ShapeFactory shapeFactory) {
        this.filter = filter;
        this.shapeFactory = shapeFactory;
    }

    /**
     * @param iconAsset the icon's image in the assets
     */
    public synchronized void addMetaPoint(short layerId, float x, float y, String iconAsset) {
        metaPoints.add(new MetaPoint(layerId, x, y, shapeFactory.getAssetTexture(iconAsset)));
    }

    /**
     * Number of meta points the filter shows now.
     */
    public synchronized int countShownMetaPoints() {
        int count = 0;
        for (MetaPoint metaPoint : metaPoints) {
            if (filter.isShown(metaPoint.layerId)) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected synchronized void onDraw(GL10 gl, RenderStateWrapper renderState) {
        // For example scale 4 gives 8 surface units, which is 32 px on screen at any zoom.
        float size = ICON_SIZE_IN_PIXELS / renderState.getScale();
        for (MetaPoint metaPoint : metaPoints) {
            if (filter.isShown(metaPoint.layerId)) {
                // false centres the icon on the point instead of standing it there like a pin.
                ImageShape.drawIcon(gl, metaPoint.icon, metaPoint.x, metaPoint.y, size, false);
            }
        }
    }

    @Override
    public synchronized RectF getBounds() {
        // Positions go in as interleaved x, y pairs.
        float[] points = new float[metaPoints.size() * 2];
        for (int i = 0; i < metaPoints.size(); i++) {
            points[i * 2] = metaPoints.get(i).x;
            points[i * 2 + 1] = metaPoints.get(i).y;
        }
        return PolygonShape.boundsOf(points);
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Meta points are never hit.
        return false;
    }

    private static class MetaPoint {
        private final short layerId;
        private final float x;
        private final float y;
        private final Texture icon;

        MetaPoint(short layerId, float x, float y, Texture icon) {
            this.layerId = layerId;
            this.x = x;
            this.y = y;
            this.icon = icon;
        }
    }
}
