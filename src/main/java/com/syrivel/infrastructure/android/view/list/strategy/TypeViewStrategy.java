package com.syrivel.infrastructure.android.view.list.strategy;

import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Fills the icon and title of a list row from its page node.
 */
public interface TypeViewStrategy {

    void populateView(ImageView icon, TextView textView, XMLNode node);
}
