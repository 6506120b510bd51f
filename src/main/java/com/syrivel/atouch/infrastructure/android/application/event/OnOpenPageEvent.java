package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a page opens, with the id of the page now shown.
 */
public class OnOpenPageEvent {

    private final String currentPageId;

    public OnOpenPageEvent(String currentPageId) {
        this.currentPageId = currentPageId;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }
}
