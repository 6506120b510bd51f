package com.syrivel.suggestion.ui;

import android.content.Context;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Plugin that builds the page items of type "suggestionResultOverview" as suggestion result
 * views; every other item goes to the decorated factory.
 */
public class SuggestionViewFactoryDecorator implements AppdriverViewFactoryDecorator {

    private static final String SUGGESTION_RESULT_OVERVIEW = "suggestionResultOverview";

    @Override
    public AppDriverViewFactory decorate(final AppDriverViewFactory factory) {
        return new AppDriverViewFactory() {
            @Override
            public IView newItem(Context context, XMLNode node) {
                if (SUGGESTION_RESULT_OVERVIEW.equalsIgnoreCase(node.getAttribute("type"))) {
                    return new SuggestionResultView(context, node);
                }
                return factory.newItem(context, node);
            }
        };
    }
}
