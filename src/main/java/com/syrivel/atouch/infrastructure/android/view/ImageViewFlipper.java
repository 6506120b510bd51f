package com.syrivel.atouch.infrastructure.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewFlipper whose children each keep their own display time: the flip interval set before a
 * child is added is the time that child stays on screen.
 */
public class ImageViewFlipper extends ViewFlipper {

    private final List<Integer> displayTimes = new ArrayList<Integer>();

    private int flipInterval;

    public ImageViewFlipper(Context context) {
        super(context);
    }

    public ImageViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
        super.setFlipInterval(milliseconds);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        displayTimes.add(index < 0 ? displayTimes.size() : index, flipInterval);
        super.addView(child, index, params);
    }


    /**
     * Shows the first child for its own display time.
     */
    @Override
    public void startFlipping() {
        if (!displayTimes.isEmpty()) {
            super.setFlipInterval(displayTimes.get(getDisplayedChild()));
        }
        super.startFlipping();
    }

    /**
     * The next child is shown for its own display time.
     */
    @Override
    public void showNext() {
        if (!displayTimes.isEmpty()) {
            super.setFlipInterval(displayTimes.get(nextChildIndex()));
        }
        super.showNext();
    }

    private int nextChildIndex() {
        return getChildCount() == 0 ? 0 : (getDisplayedChild() + 1) % getChildCount();
    }
}
