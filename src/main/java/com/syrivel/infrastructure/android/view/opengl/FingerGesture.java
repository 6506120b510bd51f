/*
 * Turns raw touch events from a view into drag, pinch-zoom, tap, double-tap and fling callbacks on
 * a FingerGestureListener. processTouchEvent is the entry point. It first updates the drag/zoom
 * state for the event's action, then passes the same event to a GestureDetector that calls back
 * the onFling, onSingleTapConfirmed and onDoubleTap overrides. The pinch scale is tracked with two
 * matrices: savedMatrix holds the scale when a pinch starts, and zoomMatrix holds the current
 * scale. A fling hands its velocity to a ContinueScroll runnable posted on the view, whose offsets
 * come back through onOffsetChanged as further drag callbacks.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.utils.MotionEventUtils;

import java.util.EventListener;

public class FingerGesture extends GestureDetector.SimpleOnGestureListener implements ContinueScroll.ContinueScrollListener {

    /**
     * The unit point (1,1) is mapped through zoomMatrix to read back its scale. A matrix scaled by
     * 2 maps it to (2,2), so its x value is the current scale factor.
     */
    private static final float[] ORIGIN = {1, 1};
    public static final float MIN_DISTANCE_FOR_DRAGGING = 5;
    private float startDistance;
    private boolean isZooming, isDragging;
    private View view;
    private GestureDetector gestureDetector;
    private FingerGestureListener listener;
    private float[] zoomMatrixResult = new float[2];
    private PointF middlePoint = new PointF();
    private float currentScale = 1;
    private PointF dragStartPoint = new PointF();
    /**
     * Non-null only from a one-finger down until a pinch starts or a fling is launched. onFling
     * uses it as the fling's start position and then clears it, so each drag produces at most one
     * fling.
     */
    private PointF lastDragPoint = null;
    private Matrix savedMatrix = new Matrix();
    private Matrix zoomMatrix = new Matrix();
    private ContinueScroll continueScroll;
    /**
     * Lower bound applied to currentScale in setScale and postScale; the default is 0.5.
     */
    private float minZoom = 0.5f;
    private boolean hasDragged = false;

    public FingerGesture(View view, FingerGestureListener listener) {
        this.view = view;
        this.listener = listener;
        gestureDetector = new GestureDetector(view.getContext(), this);
        continueScroll = new ContinueScroll(this, view);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (lastDragPoint != null) {
            continueScroll.init((int) velocityX, (int) velocityY, lastDragPoint.x, lastDragPoint.y);
            view.post(continueScroll);
            lastDragPoint = null;
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * Matrix.setScale replaces the whole matrix, so zoomMatrix ends up as a pure scale of
     * expectedScale. Only currentScale is clamped to minZoom.
     */
    public void setScale(float expectedScale) {
        this.currentScale = expectedScale;
        if (currentScale < minZoom) {
            this.currentScale = minZoom;
        }
        zoomMatrix.set(savedMatrix);
        zoomMatrix.setScale(expectedScale, expectedScale);
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    /**
     * The scale is relative to the pinch start. For example, a saved scale of 2 with a
     * finger-distance ratio of 1.5 maps ORIGIN to (3,3), giving currentScale 3. A ratio of 0.1
     * would give 0.2, which is clamped up to the default minZoom of 0.5.
     */
    public void postScale(float expectedScale) {

        zoomMatrix.set(savedMatrix);
        zoomMatrix.postScale(expectedScale, expectedScale);
        zoomMatrix.mapPoints(zoomMatrixResult, ORIGIN);
        currentScale = zoomMatrixResult[0];

        if (currentScale < minZoom) {
            currentScale = minZoom;
        }
    }

    /**
     * Returns true only while a zoom or drag is active, so the caller can fall back to its own
     * handling; a null event returns false. The GestureDetector sees every event only after the
     * state below has been updated.
     */
    public boolean processTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (event != null) {
            // Both ACTION_POINTER_UP and ACTION_UP end the drag and the zoom. Lifting one finger
            // of a pinch therefore does not resume dragging with the remaining finger.
            switch (MotionEventUtils.getFilteredEvent(event)) {
                case MotionEvent.ACTION_DOWN:
                    processActionDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    processPointerDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    processPointerUp(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    processPointerMove(event);
                    break;
            }

            gestureDetector.onTouchEvent(event);
            handled = isZooming || isDragging;
        }
        return handled;
    }

    private void processActionDown(MotionEvent event) {
        // Only the first finger starts a drag. A fresh lastDragPoint makes a later fling possible,
        // and resetting hasDragged makes the first move fire onDragStart.
        if (event.getPointerCount() == 1) {
            dragStartPoint.x = event.getX();
            dragStartPoint.y = event.getY();
            lastDragPoint = new PointF();
            isDragging = true;
            hasDragged = false;
        }
    }

    private void processPointerDown(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            startDistance = spacing(event);
            // The 10-pixel threshold keeps startDistance well above zero before it is used as the
            // divisor in processPointerMove. If the fingers are closer than that, no zoom starts
            // and the drag state is left unchanged.
            if (startDistance > 10f) {
                midPoint(middlePoint, event);
                listener.onZoomStart(currentScale, middlePoint);

                isZooming = true;
                lastDragPoint = null;
                isDragging = false;
                // Snapshot of the current zoom; postScale scales relative to it for the rest of
                // this pinch.
                savedMatrix.set(zoomMatrix);
            }
        }
    }

    private void processPointerMove(MotionEvent event) {
        if (isZooming) {
            float newDist = spacing(event);
            // The same threshold is applied on move; spacing returns 0 when fewer than two
            // pointers remain, which skips the update.
            if (newDist > 10f) {
                float scale = newDist / startDistance;
                midPoint(middlePoint, event);
                postScale(scale);
                listener.onScaleChanged(currentScale, middlePoint);
            }
        } else if (isDragging) {
            // onDragStart fires on the first move of a drag, not on the down event.
            if (!hasDragged) {
                listener.onDragStart(event.getX(), event.getY());
            }

            lastDragPoint.x = event.getX();
            lastDragPoint.y = event.getY();
            // The listener receives the point where the drag started, not the previous move point,
            // together with the current position.
            listener.onDragging(dragStartPoint.x, dragStartPoint.y, event.getX(), event.getY());

            hasDragged = true;
        }
    }

    /**
     * lastDragPoint is left untouched here. On ACTION_UP, processTouchEvent calls this before
     * gestureDetector.onTouchEvent, so onFling can still read the last drag position.
     */
    private void processPointerUp(MotionEvent event) {
        isZooming = false;
        isDragging = false;
    }

    /**
     * Uses pointers 0 and 1. It is only called after spacing has exceeded 10, which guarantees at
     * least two pointers.
     */
    private PointF midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
        return point;
    }

    /**
     * Euclidean distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50. It
     * returns 0 with fewer than two pointers.
     */
    private float spacing(MotionEvent event) {
        float result;
        if (event.getPointerCount() < 2) {
            result = 0;
        } else {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            result = (float) Math.sqrt(x * x + y * y);
        }
        return result;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        this.listener.onClick(event.getX(), event.getY());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleClick(e.getX(), e.getY());
        return true;
    }

    /**
     * Offsets from the post-fling ContinueScroll are ignored once a new drag has begun, so the
     * finger takes over from the scroll.
     */
    @Override
    public void onOffsetChanged(float x, float y) {
        if (!isDragging) {
            listener.onDragging(dragStartPoint.x, dragStartPoint.y, x, y);
        }
    }

    public interface FingerGestureListener extends EventListener {
        void onDragStart(float currentPointX, float currentPointY);

        void onDragging(float lastX, float lastY, float currentPointX, float currentPointY);

        void onClick(float clickPointX, float clickPointY);

        void onDoubleClick(float clickPointX, float clickPointY);

        void onZoomStart(float currentScale, PointF middlePoint);

        void onScaleChanged(float currentScale, PointF middlePoint);
    }
}
