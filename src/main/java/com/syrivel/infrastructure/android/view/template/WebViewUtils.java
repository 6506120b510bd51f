package com.syrivel.infrastructure.android.view.template;

import android.webkit.WebView;

import com.syrivel.android.core.utils.StringUtils;

/**
 * Script helpers for web views.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * Runs the script in the page the web view shows; an empty script runs nothing.
     */
    public static void injectJS(WebView webView, String javascript) {
        if (StringUtils.isNotNullAndNotEmpty(javascript)) {
            webView.evaluateJavascript(javascript, null);
        }
    }
}
