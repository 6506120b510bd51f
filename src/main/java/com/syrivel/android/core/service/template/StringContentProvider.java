/*
 * Returns the text given at construction, unchanged, on every call. The context is ignored, and a
 * null content comes back as null.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Template content given as text.
 */
public class StringContentProvider implements ContentProvider {

    private final String content;

    public StringContentProvider(String content) {
        this.content = content;
    }

    @Override
    public String getContent(Context context) {
        return content;
    }
}
