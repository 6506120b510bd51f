package com.syrivel.infrastructure.android.view;

import android.view.View;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.event.IEventListenerRegister;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of an "items" node. It is not a view itself: it keeps the views of its children and
 * hands them, in order, to the group it is added to.
 */
public class ItemsGroup implements IViewGroup<View> {

    private final List<View> views = new ArrayList<View>();

    @Override
    public void add(View view) {
        views.add(view);
    }

    @Override
    public void onCompositionComplete() {
        // The views wait here until the group is added to its parent.
    }

    @Override
    public void addTo(IViewGroup<View> container) {
        for (View view : views) {
            container.add(view);
        }
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
        for (View view : views) {
            behavior.apply(view, node);
        }
    }

    @Override
    public void register(IEventListenerRegister register) {
        // Each item registers itself when it is built.
    }
}
