package com.syrivel.infrastructure.android.event;

import android.view.MenuItem;

/**
 * Fired on a page when an item of its options menu was selected.
 */
public class OnMenuItemSelectedEvent {

    private final MenuItem item;

    public OnMenuItemSelectedEvent(MenuItem item) {
        this.item = item;
    }

    public int getItemId() {
        return item.getItemId();
    }
}
