package com.syrivel.infrastructure.android.view.opengl;

import android.view.View;
import android.widget.Scroller;

/**
 * Continues a drag after a fling: a Scroller decelerates from the fling velocity and each step
 * reports the new finger position until the scroller stops.
 */
public class ContinueScroll implements Runnable {

    private final ContinueScrollListener listener;
    private final View view;
    private final Scroller scroller;

    public ContinueScroll(ContinueScrollListener listener, View view) {
        this.listener = listener;
        this.view = view;
        this.scroller = new Scroller(view.getContext());
    }

    /**
     * Starts a fling from the given position; a fling still running is stopped first.
     */
    public void init(int velocityX, int velocityY, float startX, float startY) {
        view.removeCallbacks(this);
        scroller.forceFinished(true);
        scroller.fling((int) startX, (int) startY, velocityX, velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            listener.onOffsetChanged(scroller.getCurrX(), scroller.getCurrY());
            view.postOnAnimation(this);
        }
    }

    public interface ContinueScrollListener {
        void onOffsetChanged(float x, float y);
    }
}
