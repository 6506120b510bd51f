/*
 * Wraps a MapViewContainer so a page can compose it like any other item. The container is what
 * gets added to the parent group and what page behaviours are applied to, while the wrapper itself
 * is what registers for events.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The map item of a page (type "map"): a MapViewContainer for the floor plan named by the node's
 * floorplan attribute, filling the page.
 */
public class AppDriverMapView implements IView<View> {

    public static final String FLOORPLAN_ATTRIBUTE = "floorplan";

    private final MapViewContainer mapViewContainer;

    public AppDriverMapView(Context context, XMLNode node) {
        // The container keeps the floor plan id so the map activity can read it when it builds the
        // map.
        mapViewContainer = new MapViewContainer(context, node.getAttribute(FLOORPLAN_ATTRIBUTE));
        mapViewContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addTo(IViewGroup<View> container) {
        container.add(mapViewContainer);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        behavior.apply(mapViewContainer, node);
    }

    @Override
    public void register(IEventListenerRegister register) {
        // Registers this wrapper rather than the container; listeners reach the view through
        // getMapViewContainer.
        register.register(this);
    }

    public MapViewContainer getMapViewContainer() {
        return mapViewContainer;
    }
}
