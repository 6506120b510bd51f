package com.syrivel.domain.view;

/**
 * The options menu of a page, as the page's views fill it.
 */
public interface IOptionsMenuViewDecorator {

    void clearAllItems();

    /**
     * Adds an item; its selection reports the id back to the views.
     */
    void addMenuItem(int itemId, String title);
}
