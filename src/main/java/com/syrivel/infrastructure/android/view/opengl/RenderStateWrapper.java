package com.syrivel.infrastructure.android.view.opengl;

import com.syrivel.domain.map.utils.IBundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view state of a GL surface: scale and translation of the surface (the map, in its own
 * pixels) on the renderer (the screen viewport). A screen point is surface * scale + translate.
 * The UI thread and the GL thread both use it, so every change is made under its lock.
 */
public class RenderStateWrapper {

    public static final float MAX_SCALE = 4f;
    public static final float ZOOM_STEP = 2f;

    private static final String SCALE_KEY = "render.state.scale";
    private static final String CENTER_X_KEY = "render.state.center.x";
    private static final String CENTER_Y_KEY = "render.state.center.y";

    private final List<OnChangedListener> listeners = new CopyOnWriteArrayList<>();

    private float scale = 1f;
    private float minScale;
    private short surfaceWidth;
    private short surfaceHeight;
    private int rendererWidth;
    private int rendererHeight;
    private float translateX;
    private float translateY;
    private float verticalPadding;
    private float horizontalPadding;
    private float scaleOriginX;
    private float scaleOriginY;
    private float pivotScreenX;
    private float pivotScreenY;
    private float pivotTranslateX;
    private float pivotTranslateY;
    private boolean hasSavedState;
    private float savedScale;
    private float savedCenterX;
    private float savedCenterY;

    public void addStrategyListener(OnChangedListener listener) {
        listeners.add(listener);
    }

    public synchronized float getScale() {
        return scale;
    }

    public synchronized float getMinScale() {
        return minScale;
    }

    public synchronized float getTranslateX() {
        return translateX;
    }

    public synchronized float getTranslateY() {
        return translateY;
    }

    public synchronized int getRendererWidth() {
        return rendererWidth;
    }

    public synchronized int getRendererHeight() {
        return rendererHeight;
    }

    public synchronized short getSurfaceWidth() {
        return surfaceWidth;
    }

    public synchronized short getSurfaceHeight() {
        return surfaceHeight;
    }

    public synchronized void setSurfaceWidth(short surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    public synchronized void setSurfaceHeight(short surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public synchronized void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public synchronized void setPadding(float verticalPadding, float horizontalPadding) {
        this.verticalPadding = verticalPadding;
        this.horizontalPadding = horizontalPadding;
        clampTranslate();
    }

    /**
     * Called by the renderer when the viewport changes; the surface point at the centre stays
     * there.
     */
    public void setRendererSize(int width, int height) {
        synchronized (this) {
            boolean hadSize = rendererWidth > 0 && rendererHeight > 0;
            float centerX = toSurfaceX(rendererWidth / 2f);
            float centerY = toSurfaceY(rendererHeight / 2f);
            rendererWidth = width;
            rendererHeight = height;
            if (hadSize) {
                center(centerX, centerY);
            } else {
                clampTranslate();
            }
        }
        notifyChanged();
    }

    /**
     * Back to scale 1 at the origin, with no minimum scale, padding or saved state.
     */
    public synchronized void reset() {
        scale = 1f;
        minScale = 0f;
        translateX = 0f;
        translateY = 0f;
        verticalPadding = 0f;
        horizontalPadding = 0f;
        hasSavedState = false;
    }

    /**
     * Scales about the centre of the renderer.
     */
    public void setScale(float newScale) {
        synchronized (this) {
            float centerX = toSurfaceX(rendererWidth / 2f);
            float centerY = toSurfaceY(rendererHeight / 2f);
            scale = clampScale(newScale);
            center(centerX, centerY);
        }
        notifyChanged();
    }

    /**
     * Keeps the surface point found under the scale origin at the given screen point, so a pinch
     * both zooms and follows the fingers.
     */
    public void setScale(float newScale, float screenX, float screenY) {
        synchronized (this) {
            scale = clampScale(newScale);
            translateX = screenX - scaleOriginX * scale;
            translateY = screenY - scaleOriginY * scale;
            clampTranslate();
        }
        notifyChanged();
    }

    public synchronized void setScaleOrigin(float screenX, float screenY) {
        scaleOriginX = toSurfaceX(screenX);
        scaleOriginY = toSurfaceY(screenY);
    }

    public void zoomIn() {
        setScale(getScale() * ZOOM_STEP);
    }

    public void zoomOut() {
        setScale(getScale() / ZOOM_STEP);
    }

    public void centerOnSurfacePoint(float x, float y) {
        synchronized (this) {
            center(x, y);
        }
        notifyChanged();
    }

    public void centerSurface() {
        synchronized (this) {
            center(surfaceWidth / 2f, surfaceHeight / 2f);
        }
        notifyChanged();
    }

    /**
     * Applies the scale, then centres the given surface point.
     */
    public void focusOnSurfacePoint(float x, float y, float newScale) {
        synchronized (this) {
            scale = clampScale(newScale);
            center(x, y);
        }
        notifyChanged();
    }

    /**
     * Centres the surface point found under the screen point, at the new scale.
     */
    public void focusOnScreenPoint(float screenX, float screenY, float newScale) {
        float x;
        float y;
        synchronized (this) {
            x = toSurfaceX(screenX);
            y = toSurfaceY(screenY);
        }
        focusOnSurfacePoint(x, y, newScale);
    }

    /**
     * Remembers where a drag starts, for translateTo.
     */
    public synchronized void setTranslatePivot(float screenX, float screenY) {
        pivotScreenX = screenX;
        pivotScreenY = screenY;
        pivotTranslateX = translateX;
        pivotTranslateY = translateY;
    }

    /**
     * Moves the surface by the distance between the pivot and the given screen point.
     */
    public void translateTo(float screenX, float screenY) {
        synchronized (this) {
            translateX = pivotTranslateX + screenX - pivotScreenX;
            translateY = pivotTranslateY + screenY - pivotScreenY;
            clampTranslate();
        }
        notifyChanged();
    }

    public synchronized void convertCoordinateFromScreenPoint(GLPointF point) {
        point.setX(toSurfaceX(point.getX()));
        point.setY(toSurfaceY(point.getY()));
    }

    /**
     * Saves the scale and the surface point at the centre, which survive a change of screen size.
     */
    public synchronized void saveState(IBundle bundle) {
        bundle.putFloat(SCALE_KEY, scale);
        bundle.putFloat(CENTER_X_KEY, toSurfaceX(rendererWidth / 2f));
        bundle.putFloat(CENTER_Y_KEY, toSurfaceY(rendererHeight / 2f));
    }

    /**
     * Applies a state written by saveState, and keeps it for restoreSavedOffset. A bundle without
     * that state changes nothing.
     */
    public void restoreState(IBundle bundle) {
        synchronized (this) {
            if (!bundle.containKey(SCALE_KEY)) {
                return;
            }
            hasSavedState = true;
            savedScale = bundle.getFloat(SCALE_KEY);
            savedCenterX = bundle.getFloat(CENTER_X_KEY);
            savedCenterY = bundle.getFloat(CENTER_Y_KEY);
        }
        restoreSavedOffset();
    }

    public void restoreSavedOffset() {
        synchronized (this) {
            if (!hasSavedState) {
                return;
            }
            scale = clampScale(savedScale);
            center(savedCenterX, savedCenterY);
        }
        notifyChanged();
    }

    private float toSurfaceX(float screenX) {
        return (screenX - translateX) / scale;
    }

    private float toSurfaceY(float screenY) {
        return (screenY - translateY) / scale;
    }

    private void center(float x, float y) {
        translateX = rendererWidth / 2f - x * scale;
        translateY = rendererHeight / 2f - y * scale;
        clampTranslate();
    }

    /**
     * Keeps the scale between the minimum and MAX_SCALE (or the minimum, when it is larger). A
     * scale that is not a positive number leaves the current one.
     */
    private float clampScale(float newScale) {
        if (Float.isNaN(newScale) || Float.isInfinite(newScale) || newScale <= 0f) {
            return scale;
        }
        float max = Math.max(MAX_SCALE, minScale);
        return Math.max(minScale, Math.min(max, newScale));
    }

    /**
     * Keeps the surface on screen: each edge may move inside the renderer by its padding at
     * most. A surface smaller than the renderer less both paddings is centred.
     */
    private void clampTranslate() {
        if (rendererWidth > 0 && rendererHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            translateX = clampAxis(translateX, surfaceWidth * scale, rendererWidth, horizontalPadding);
            translateY = clampAxis(translateY, surfaceHeight * scale, rendererHeight, verticalPadding);
        }
    }

    private static float clampAxis(float translate, float content, int viewport, float padding) {
        float max = padding;
        float min = viewport - padding - content;
        float result;
        if (min > max) {
            result = (viewport - content) / 2f;
        } else {
            result = Math.max(min, Math.min(max, translate));
        }
        return result;
    }

    private void notifyChanged() {
        for (OnChangedListener listener : listeners) {
            listener.onStrategyChanged();
        }
    }

    public interface OnChangedListener {
        void onStrategyChanged();
    }
}
