package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

/**
 * A native handler of the JS bridge, bound to the context of its page.
 */
public abstract class JSActionHandler implements WebViewJavascriptBridge.WVJBHandler {

    private final Context context;

    protected JSActionHandler(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }
}
