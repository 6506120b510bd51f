/*
 * Shows the smart route's progress and forwards its three buttons to a RouteModeMenuPresenter. The
 * presenter sets the route size, then calls setCurrentBooth on each move. The bar keeps routeSize
 * because the progress text needs it and setCurrentBooth is not given it. Clicks reach the
 * presenter through listeners set in the constructor, so setPresenter must be called before any
 * button can be pressed.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;
import com.syrivel.domain.map.view.RouteModeMenuView;

/**
 * The bar of the smart route: the booth the route is at, its rank, and buttons to go to the
 * previous or next booth or to leave the route.
 */
public class RouteModeMenuLayout extends LinearLayout implements RouteModeMenuView {

    private final TextView progress;
    private final Button previous;
    private final Button next;
    private final Button leave;
    private RouteModeMenuPresenter presenter;
    private int routeSize;

    public RouteModeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        previous = newButton(context, R.string.map_route_previous);
        progress = new TextView(context);
        progress.setTextColor(getResources().getColor(R.color.map_bar_text));
        progress.setGravity(Gravity.CENTER);
        next = newButton(context, R.string.map_route_next);
        leave = newButton(context, R.string.map_route_leave);
        addView(previous);
        // A zero width with weight 1 lets the progress text take all the space the buttons leave,
        // pushing next and leave to the end of the bar.
        addView(progress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(next);
        addView(leave);
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // presenter is null until setPresenter is called, so a click before then throws
                // NullPointerException.
                presenter.onPreviousClicked();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onNextClicked();
            }
        });
        leave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCloseClicked();
            }
        });
    }

    private static Button newButton(Context context, int textID) {
        Button button = new Button(context);
        button.setText(textID);
        return button;
    }

    @Override
    public void setPresenter(RouteModeMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRouteSize(int routeSize) {
        this.routeSize = routeSize;
    }

    /**
     * @param currentIndex the rank of the current booth in the route, from 0
     */
    @Override
    public void setCurrentBooth(Booth current, Booth next, int currentIndex) {
        // Shows a 1-based rank: currentIndex 0 with routeSize 5 formats map_route_progress with 1
        // and 5.
        String text = getResources().getString(R.string.map_route_progress, currentIndex + 1, routeSize);
        if (current != null) {
            // With a current booth, the booth line goes above the rank, separated by a newline;
            // with no booth, only the rank shows.
            text = getResources().getString(R.string.booth, current.getNumber()) + "\n" + text;
        }
        progress.setText(text);
        // Previous is off on the first booth. Next is off when the presenter passes no next booth;
        // it is not found by comparing with routeSize.
        previous.setEnabled(currentIndex > 0);
        this.next.setEnabled(next != null);
    }

    /**
     * Returns the text as last set, including the booth line.
     */
    public String getProgressText() {
        return progress.getText().toString();
    }
}
