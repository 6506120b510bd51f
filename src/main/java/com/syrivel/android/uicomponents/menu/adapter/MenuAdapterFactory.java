/*
 * Wraps menu styles in list adapters for the contextual action bar and for the sidebar, first
 * copying each list into an array of exactly its size. A contextual adapter gets an icon layout
 * for the bar as well as the sidebar item layout.
 */
package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.widget.SpinnerAdapter;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;

import java.util.List;

/**
 * Creates contextual and sidebar menu adapter
 */
public class MenuAdapterFactory {
    public static SpinnerAdapter newContextualMenuAdapter(Context context, List<MenuItemStyle> menuItems) {
        return new ContextualMenuAdapter(context, R.layout.menu_contextual_actionbar_icon,
                R.layout.menu_sidebar_item, menuItems.toArray(new MenuItemStyle[menuItems.size()]));
    }

    public static SideBarAdapter newSideBarMenuAdapter(Context context, List<MenuItemStyle> menuItems) {
        return new SideBarAdapter(context, R.layout.menu_sidebar_item,
                menuItems.toArray(new MenuItemStyle[menuItems.size()]));
    }

}
