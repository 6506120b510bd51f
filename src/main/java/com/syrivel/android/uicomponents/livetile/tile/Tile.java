package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

/**
 * A tile of a home grid: it fills its view and runs its action when clicked.
 */
public interface Tile {

    String getTitle();

    String getLabel();

    /**
     * The smart action run when the tile is clicked.
     */
    String getAction();

    /**
     * Fills the tile's view.
     */
    Tile applyTo(View convertView);
}
