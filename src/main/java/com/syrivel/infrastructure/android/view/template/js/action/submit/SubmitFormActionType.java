package com.syrivel.infrastructure.android.view.template.js.action.submit;

/**
 * Kinds of template forms posted to the show's server.
 */
public enum SubmitFormActionType {

    /**
     * A form posted to a path of the show's server (base_url).
     */
    SURVEY;

    private static final String PAGE_BASE = "file:///android_asset/";

    /**
     * @return the form's action as a path relative to the server: without the template page's
     *         base and leading slashes ("file:///android_asset/json-services/x?a=1" and
     *         "/json-services/x?a=1" give "json-services/x?a=1")
     */
    public String normalizeURL(String url) {
        String path = url.startsWith(PAGE_BASE) ? url.substring(PAGE_BASE.length()) : url;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }
}
