/*
 * Each label keeps its own copy of its booth's bounds and a mesh that is compiled lazily inside
 * onDraw, on the GL thread, then cached. setText drops every cached mesh, so the next frame
 * recompiles them with the new text. With no text set nothing is drawn. Sizes are in surface
 * units, so labels grow and shrink with the zoom.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The labels of the floor plan's booths, each drawn in the middle of its booth as large as fits:
 * at most half the booth's height, and within nine tenths of its width.
 */
public class CompiledTextPolygon extends OpenGLShape {

    private static final float HEIGHT_SHARE = 0.5f;
    private static final float WIDTH_SHARE = 0.9f;

    private final List<Label> labels = new ArrayList<>();
    private GLText text;

    public synchronized void setText(GLText text) {
        this.text = text;
        for (Label label : labels) {
            // Meshes compiled by the previous text are dropped, to be compiled again on the next
            // draw.
            label.mesh = null;
        }
    }

    public synchronized GLText getText() {
        return text;
    }

    public synchronized void addLabel(String label, RectF bounds) {
        // A copy, so later changes to the caller's rectangle do not move the label.
        labels.add(new Label(label, new RectF(bounds)));
    }

    public synchronized List<String> getLabels() {
        // A new list, in the order the labels were added.
        List<String> result = new ArrayList<>();
        for (Label label : labels) {
            result.add(label.text);
        }
        return result;
    }

    @Override
    protected synchronized void onDraw(GL10 gl, RenderStateWrapper renderState) {
        if (text != null) {
            for (Label label : labels) {
                if (label.mesh == null) {
                    // Compiled only once, on the first frame that draws the label.
                    label.mesh = text.compile(label.text);
                }
                float height = label.bounds.height() * HEIGHT_SHARE;
                // Mesh width times height is the drawn width. For example bounds 100 by 40 give
                // height 20; a mesh width of 6 makes 120, more than 90, so the height drops to 90
                // / 6 = 15.
                if (label.mesh.getWidth() * height > label.bounds.width() * WIDTH_SHARE) {
                    height = label.bounds.width() * WIDTH_SHARE / label.mesh.getWidth();
                }
                text.draw(gl, label.mesh, label.bounds.centerX(), label.bounds.centerY(), height);
            }
        }
    }

    @Override
    public synchronized RectF getBounds() {
        // RectF.union skips empty rectangles and replaces an empty one with the first non-empty
        // rect, so this zero rectangle does not stretch the bounds to (0, 0); with no labels it is
        // returned as is.
        RectF bounds = new RectF();
        for (Label label : labels) {
            bounds.union(label.bounds);
        }
        return bounds;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Labels are never hit.
        return false;
    }

    private static class Label {
        private final String text;
        private final RectF bounds;
        /**
         * Null until the first draw, and again after setText.
         */
        private GLText.TextMesh mesh;

        Label(String text, RectF bounds) {
            this.text = text;
            this.bounds = bounds;
        }
    }
}
