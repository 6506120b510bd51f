package com.syrivel.domain.event;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Told when the page holding the view was loaded from its XML node.
 */
public interface OnPageLoadedEventListener {

    void onPageLoaded(XMLNode pageNode);
}
