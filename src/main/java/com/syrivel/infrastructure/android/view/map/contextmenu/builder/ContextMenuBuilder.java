package com.syrivel.infrastructure.android.view.map.contextmenu.builder;

import android.view.ContextMenu;
import android.view.MenuInflater;

/**
 * Fills a context menu when it opens.
 */
public interface ContextMenuBuilder {

    void buildMenu(ContextMenu menu, MenuInflater inflater);
}
