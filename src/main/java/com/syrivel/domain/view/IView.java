package com.syrivel.domain.view;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A view built from a page XML node, wrapping a platform view of type T.
 */
public interface IView<T> {

    /**
     * Adds the wrapped view to the group.
     */
    void addTo(IViewGroup<T> container);

    /**
     * Applies a style behaviour read from the node to the wrapped view.
     */
    void apply(IViewBehavior<T> behavior, XMLNode node);

    /**
     * Registers the view's page event listeners.
     */
    void register(IEventListenerRegister register);
}
