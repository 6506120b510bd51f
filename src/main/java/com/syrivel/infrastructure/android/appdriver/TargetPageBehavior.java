package com.syrivel.infrastructure.android.appdriver;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Makes a view open the page its node names in "targetRef" when touched, passing the node's
 * "targetParameter" as the id of the entity the page shows. Lists and grids are left alone: their
 * rows and cells are touched instead.
 */
class TargetPageBehavior implements IViewBehavior<View> {

    @Override
    public void apply(View view, XMLNode node) {
        final String targetRef = node.getAttribute("targetRef");
        final String targetParameter = node.getAttribute("targetParameter");
        if (targetRef.length() == 0 || view instanceof AdapterView) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View touchedView) {
                Context context = touchedView.getContext();
                Intent intent = targetParameter.length() == 0
                        ? NavigationIntentFactory.buildGoToPageIntent(context, targetRef)
                        : NavigationIntentFactory.buildStickyGoToPageIntent(context, targetRef, targetParameter);
                context.sendBroadcast(intent);
            }
        });
    }
}
