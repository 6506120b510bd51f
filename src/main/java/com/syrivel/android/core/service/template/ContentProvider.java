package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Source of a template's content.
 */
public interface ContentProvider {

    /**
     * @return the content, an empty string when there is none
     */
    String getContent(Context context);
}
