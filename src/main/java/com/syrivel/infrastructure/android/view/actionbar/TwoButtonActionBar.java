/*
 * Inflates a two-button layout into itself and keeps the left and right buttons. Callers fill them
 * through the setters: text as plain strings, a top icon by drawable resource ID, and a click
 * listener.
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
 * A bar of two buttons, left and right, each with a word and an icon above it. Used in layouts.
 */
public class TwoButtonActionBar extends LinearLayout {

    private final Button leftButton;
    private final Button rightButton;

    public TwoButtonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout's views to this bar; both IDs looked up next must be in that layout.
        LayoutInflater.from(context).inflate(R.layout.agenda_two_button_action_bar, this, true);
        leftButton = (Button) findViewById(R.id.action_bar_left_button);
        rightButton = (Button) findViewById(R.id.action_bar_right_button);
    }

    /**
     * Unlike the three-button bar, this takes the text itself rather than a resource ID.
     */
    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setLeftButtonImage(int drawableResId) {
        // The icon goes above the text at its own size, and the zeros clear any drawable on the
        // other sides.
        leftButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
    }

    public void setRightButtonImage(int drawableResId) {
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
    }

    public void setOnClickListenerLeftButton(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setOnClickListenerRightButton(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
