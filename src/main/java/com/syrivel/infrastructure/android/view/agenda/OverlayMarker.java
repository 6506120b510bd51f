package com.syrivel.infrastructure.android.view.agenda;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view laid over an area of a FrameLayout, such as the "now" line or an appointment on the
 * agenda grid.
 */
public class OverlayMarker extends FrameLayout {

    public OverlayMarker(Context context) {
        super(context);
    }

    /**
     * Replaces the content of the marker with the given layout.
     */
    public void setContentView(int layoutResId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }

    /**
     * Shows the marker over the given area of the frame, in pixels from its top left corner. The
     * marker joins the frame on its first call.
     */
    public void coverUp(int left, int top, int width, int height, FrameLayout frame) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = left;
        params.topMargin = top;
        if (getParent() != frame) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            frame.addView(this, params);
        } else {
            setLayoutParams(params);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
