package com.syrivel.domain.appdriver;

import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Hears about the views the app-driver view factory builds.
 */
public interface IViewFactoryListener<T> {

    /**
     * A view was built from the child node and is about to be added to the group.
     */
    void onChildNodeAddedToGroup(IViewGroup<T> group, XMLNode childNode);

    /**
     * An item view was built from the node, with its children.
     */
    void onViewCreated(IView<T> view, XMLNode node);
}
