package com.syrivel.android.uicomponents.livetile;

import android.content.Context;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Plugin that builds the page items of type "liveTile" as tile views; every other item goes to
 * the decorated factory.
 */
public class TileViewFactoryDecorator implements AppdriverViewFactoryDecorator {

    private static final String LIVE_TILE = "liveTile";

    @Override
    public AppDriverViewFactory decorate(final AppDriverViewFactory factory) {
        return new AppDriverViewFactory() {
            @Override
            public IView newItem(Context context, XMLNode node) {
                if (LIVE_TILE.equalsIgnoreCase(node.getAttribute("type"))) {
                    return new TileView(context, node);
                }
                return factory.newItem(context, node);
            }
        };
    }
}
