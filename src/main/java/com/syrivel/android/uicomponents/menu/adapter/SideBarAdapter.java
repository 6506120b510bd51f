package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syrivel.android.uicomponents.R;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;

/**
 * Adapter used to generate sidebar menu items depending on the style object passed to it.
 * The style object is equivalent to xml node generated from the menu files
 */
public class SideBarAdapter extends ArrayAdapter<MenuItemStyle> {

	public SideBarAdapter(Context context, int resourceId, MenuItemStyle[] data) {
		// ArrayAdapter writes each item's toString into R.id.titleView, so every row layout passed
		// here must contain that id.
		super(context, resourceId, R.id.titleView, data);
	}

	@Override
	@NonNull
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		MenuItemStyle style = getItem(position);
		// The style decorates the row after the title is set, and the view it returns is the one
		// displayed.
		return style.applyTo(view);
	}
}
