package com.syrivel.atouch.infrastructure.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Hears the result of a page load, on the UI thread.
 */
public interface PageLoadListener {

    /**
     * @param node the page element; the same page always gives equal nodes
     */
    void onPageLoaded(XMLNode node);

    void onPageLoadFail();
}
