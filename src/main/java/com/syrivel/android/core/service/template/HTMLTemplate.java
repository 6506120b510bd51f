package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * TemplatingEngine of a plain HTML template: the page is the template itself; its script asks
 * the data it shows through the JS bridge.
 */
public class HTMLTemplate implements TemplatingEngine {

    private final String content;

    public HTMLTemplate(String content) {
        this.content = content;
    }

    @Override
    public String generateContent(Context context) {
        return content == null ? "" : content;
    }
}
