package com.syrivel.infrastructure.android.appdriver;

import android.view.View;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.domain.appdriver.IViewFactoryListener;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Gives each item view built for a page the behaviours its node asks for: an item with a
 * "targetRef" opens that page when touched.
 */
public class AndroidViewFactoryListener implements IViewFactoryListener<View> {

    private final TargetPageBehavior targetPageBehavior = new TargetPageBehavior();

    @Override
    public void onChildNodeAddedToGroup(IViewGroup<View> group, XMLNode childNode) {
        Logger.getLogger().d(AndroidViewFactoryListener.class, "Adding " + childNode + " to " + group);
    }

    @Override
    public void onViewCreated(IView<View> view, XMLNode node) {
        view.apply(targetPageBehavior, node);
    }
}
