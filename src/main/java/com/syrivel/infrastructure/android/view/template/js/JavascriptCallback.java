package com.syrivel.infrastructure.android.view.template.js;

/**
 * Runs a script in the page whose form called the bridge.
 */
public interface JavascriptCallback {

    void callback(String javascript);
}
