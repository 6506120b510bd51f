/*
 * Holds a tile's title, label and action, fixed when the tile is built. applyTo hands the given
 * view to the subclass's bindView and then returns the tile itself, so a caller can chain calls on
 * the result.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

/**
 * A tile with a title, a label and an action; subclasses fill its view.
 */
public abstract class AbstractTile implements Tile {

    private final String title;
    private final String label;
    private final String action;

    protected AbstractTile(String title, String label, String action) {
        this.title = title;
        this.label = label;
        this.action = action;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public Tile applyTo(View convertView) {
        bindView(convertView);
        return this;
    }

    /**
     * applyTo calls this with the same view it was given; the subclass fills that view with its
     * own content.
     */
    protected abstract void bindView(View convertView);
}
