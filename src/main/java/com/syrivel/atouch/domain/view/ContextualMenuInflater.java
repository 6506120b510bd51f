package com.syrivel.atouch.domain.view;

import android.app.Activity;
import android.view.Menu;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds the action bar menu of a loaded page.
 */
public interface ContextualMenuInflater {

    void inflate(Activity activity, Menu menu, XMLNode page);
}
