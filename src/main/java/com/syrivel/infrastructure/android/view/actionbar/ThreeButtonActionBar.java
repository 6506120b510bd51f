/*
 * Inflates its three buttons from a layout into itself and keeps them. Callers set each button's
 * text, top icon and click listener through the setters. Text comes from string resource IDs and
 * icons from drawable resource IDs.
 */
package com.syrivel.infrastructure.android.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syrivel.android.R;

/**
 * A bar of three buttons, left, centre and right, each with a word and an icon above it. Used in
 * layouts.
 */
public class ThreeButtonActionBar extends LinearLayout {

    private final Button leftButton;
    private final Button centerButton;
    private final Button rightButton;

    public ThreeButtonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout's views to this bar; the three IDs looked up next must be in that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.three_button_action_bar, this, true);
        leftButton = (Button) findViewById(R.id.action_bar_left_button);
        centerButton = (Button) findViewById(R.id.action_bar_center_button);
        rightButton = (Button) findViewById(R.id.action_bar_right_button);
    }

    /**
     * Takes a string resource ID, not the text itself; the same holds for the other two text
     * setters.
     */
    public void setLeftButtonText(int textResId) {
        leftButton.setText(textResId);
    }

    public void setCenterButtonText(int textResId) {
        centerButton.setText(textResId);
    }

    public void setRightButtonText(int textResId) {
        rightButton.setText(textResId);
    }

    public void setLeftButtonImage(int drawableResId) {
        // The drawable goes above the text at its own size; the zeros clear any drawable on the
        // other three sides.
        leftButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
    }

    public void setCenterButtonImage(int drawableResId) {
        centerButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
    }

    public void setRightButtonImage(int drawableResId) {
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
    }

    public void setOnClickListenerLeftButton(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setOnClickListenerCenterButton(View.OnClickListener listener) {
        centerButton.setOnClickListener(listener);
    }

    public void setOnClickListenerRightButton(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * The left button keeps its place, so the others do not move.
     */
    public void hideLeftButton() {
        leftButton.setVisibility(View.INVISIBLE);
    }
}
