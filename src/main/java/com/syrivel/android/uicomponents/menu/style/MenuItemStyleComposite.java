package com.syrivel.android.uicomponents.menu.style;

import android.view.View;

import com.syrivel.android.uicomponents.menu.MenuItemStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies its styles in the order they were added, each to the view the previous one returned.
 */
public class MenuItemStyleComposite implements MenuItemStyle {

    private final List<MenuItemStyle> styles = new ArrayList<MenuItemStyle>();

    public void add(MenuItemStyle style) {
        styles.add(style);
    }

    @Override
    public View applyTo(View view) {
        View styledView = view;
        for (MenuItemStyle style : styles) {
            styledView = style.applyTo(styledView);
        }
        return styledView;
    }
}
