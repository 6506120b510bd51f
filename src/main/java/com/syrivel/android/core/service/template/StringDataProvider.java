/*
 * Returns the XML text given at construction, unchanged, and ignores the context. Nothing checks
 * that the text is XML or not null.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * XML data given as text.
 */
public class StringDataProvider implements DataProvider {

    private final String xmlData;

    public StringDataProvider(String xmlData) {
        this.xmlData = xmlData;
    }

    @Override
    public String getData(Context context) {
        return xmlData;
    }
}
