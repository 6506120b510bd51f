package com.syrivel.domain.map.factory;

import java.util.List;

/**
 * Shows the context menu of a booth on the map.
 */
public interface MapViewContextMenuFactory {

    /**
     * Shows a menu titled for the booth with the items in order; picking one selects it.
     */
    void showBoothContextMenu(String boothForeignID, List<MapContextMenuItem> items);
}
