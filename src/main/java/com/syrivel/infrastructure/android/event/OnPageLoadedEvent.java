package com.syrivel.infrastructure.android.event;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Fired on a page when it was loaded from its XML node.
 */
public class OnPageLoadedEvent {

    private final XMLNode node;

    public OnPageLoadedEvent(XMLNode node) {
        this.node = node;
    }

    public XMLNode getNode() {
        return node;
    }
}
