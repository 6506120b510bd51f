/*
 * Event carrying a view and a menu builder to the listener that opens context menus.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.view.View;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.listener.ContextMenuRequestListener;

public class OnShowContextMenuRequestedEvent implements Event<ContextMenuRequestListener> {

    private final View view;
    /**
     * The builder fills the menu only when the listener opens it on the view.
     */
    private final ContextMenuBuilder contextMenuBuilder;

    public OnShowContextMenuRequestedEvent(View view, ContextMenuBuilder contextMenuBuilder) {
        this.view = view;
        this.contextMenuBuilder = contextMenuBuilder;
    }

    @Override
    public void sendTo(ContextMenuRequestListener listener) {
        listener.onContextMenuShowRequested(view, contextMenuBuilder);
    }
}
