/*
 * Event carrying the index of a tab that was clicked.
 */
package com.syrivel.infrastructure.android.event;

public class OnActionTabClicked {

    private int tabIndex;

    public OnActionTabClicked(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
