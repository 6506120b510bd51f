package com.syrivel.infrastructure.android.view.map.viewbuilder;

import android.view.ViewGroup;

/**
 * Builds the views of a map mode into a container.
 */
public interface ViewBuilder {

    void buildInto(ViewGroup root);
}
