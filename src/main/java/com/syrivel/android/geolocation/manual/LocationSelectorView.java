/*
 * Builds a vertical layout with a single-line filter box above a LocationListView and passes each
 * change of the box's text to the list's filter, so the list narrows as the user types. The click
 * listener given to the constructor is handed straight to the list.
 */
package com.syrivel.android.geolocation.manual;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrivel.infrastructure.android.view.LocationListView;

/**
 * The content of the "where am I" dialog: a filter box above the list of booths. Picking a booth
 * goes to the listener.
 */
public class LocationSelectorView extends LinearLayout {

    private final LocationListView locationListView;

    public LocationSelectorView(Context context, LocationListView.onItemClickListener listener) {
        super(context);
        setOrientation(VERTICAL);

        EditText filterBox = new EditText(context);
        filterBox.setSingleLine(true);
        filterBox.setHint(R.string.location_search_hint);
        addView(filterBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The one listener object fills both listener arguments of the list.
        locationListView = new LocationListView(context, listener, listener, false, false);
        addView(locationListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The watcher is added only once the list exists, because its callback reads the
        // locationListView field.
        filterBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In onTextChanged, s is the whole current text, not just the changed span, so
                // each keystroke filters again from the full string. The before and after
                // callbacks stay empty.
                locationListView.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
