package com.syrivel.android.uicomponents.livetile.tile;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds the tile of a page item: the map tile, from the item's "title", "label", "action",
 * "actionNotGeolocated" (the action while the user is not located) and the asset paths of its
 * "placeholder" and "overlay" images.
 */
public final class TileFactory {

    private TileFactory() {
    }

    public static Tile newTile(Context context, XMLNode node) {
        return new MapTile(context, node.getAttribute("title"), node.getAttribute("label"), node.getAttribute("action"),
                node.getAttribute("actionNotGeolocated"), node.getAttribute("placeholder"), node.getAttribute("overlay"));
    }
}
