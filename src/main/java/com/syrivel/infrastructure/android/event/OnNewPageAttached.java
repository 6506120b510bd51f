package com.syrivel.infrastructure.android.event;

public class OnNewPageAttached {

    private String pageTitle;

    /**
     * The given page ID is stored as the title, and getPageTitle returns it as passed.
     */
    public OnNewPageAttached(String pageID) {
        pageTitle = pageID;
    }

    public String getPageTitle() {
        return pageTitle;
    }

}
