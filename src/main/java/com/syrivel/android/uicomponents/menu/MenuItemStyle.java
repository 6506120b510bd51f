package com.syrivel.android.uicomponents.menu;

import android.view.View;

/**
 * The look and behaviour of one menu item, applied to the row view that shows it.
 */
public interface MenuItemStyle {

    /**
     * Leaves the view as it is.
     */
    MenuItemStyle NULL = new MenuItemStyle() {
        @Override
        public View applyTo(View view) {
            return view;
        }
    };

    /**
     * @return the view to show, with this style applied
     */
    View applyTo(View view);
}
