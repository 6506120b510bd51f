package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Source of the XML data a template shows.
 */
public interface DataProvider {

    /**
     * @return the XML data, an empty string when there is none
     */
    String getData(Context context);
}
