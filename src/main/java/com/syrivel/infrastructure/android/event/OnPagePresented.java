/*
 * Event carrying the index of a page, fixed at construction.
 */
package com.syrivel.infrastructure.android.event;

public class OnPagePresented {

    private int pageIndex;

    public OnPagePresented(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
