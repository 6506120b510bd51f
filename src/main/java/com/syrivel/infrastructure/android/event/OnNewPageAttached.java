/*
 * Event carrying the title of a page, set at construction and read-only afterward.
 */
package com.syrivel.infrastructure.android.event;

public class OnNewPageAttached {

    private String pageTitle;

    public OnNewPageAttached(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

}
