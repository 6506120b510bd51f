package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Makes the HTML a template web view shows.
 */
public interface TemplatingEngine {

    /**
     * @return the HTML content, an empty string when it cannot be made
     */
    String generateContent(Context context);
}
