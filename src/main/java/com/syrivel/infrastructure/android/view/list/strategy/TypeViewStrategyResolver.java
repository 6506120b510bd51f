package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Chooses how a list row is filled from its node. The text and image rows both show an icon and
 * a title with an optional count.
 */
public final class TypeViewStrategyResolver {

    private TypeViewStrategyResolver() {
    }

    public static TypeViewStrategy resolve(Context context, XMLNode node) {
        return new TextTypeStrategy(context);
    }
}
