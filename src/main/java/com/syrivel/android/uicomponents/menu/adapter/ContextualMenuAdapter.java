package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;

/**
 * Adapter of the contextual menu shown in the action bar: the closed menu is one icon, and each
 * item of the open menu is a row styled by its MenuItemStyle.
 */
public class ContextualMenuAdapter extends ArrayAdapter<MenuItemStyle> {

    private final int iconResourceId;

    public ContextualMenuAdapter(Context context, int iconResourceId, int itemResourceId, MenuItemStyle[] data) {
        // ArrayAdapter writes each item's toString into R.id.titleView; the style then sets the
        // real title.
        super(context, itemResourceId, R.id.titleView, data);
        this.iconResourceId = iconResourceId;
        setDropDownViewResource(itemResourceId);
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(iconResourceId, parent, false);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        return getItem(position).applyTo(view);
    }
}
