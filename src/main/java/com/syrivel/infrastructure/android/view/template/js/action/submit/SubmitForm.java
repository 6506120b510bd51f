package com.syrivel.infrastructure.android.view.template.js.action.submit;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * A submitted template form: {@code {"action":<form action>, "fields":{<name>:<value>}}}.
 */
public class SubmitForm {

    private final String action;
    private final JSONObject fields;

    public SubmitForm(JSONObject data) {
        action = data.optString("action");
        JSONObject formFields = data.optJSONObject("fields");
        fields = formFields == null ? new JSONObject() : formFields;
    }

    /**
     * @return the value of the field, an empty string when the form has no such field
     */
    public String getAttribute(String name) {
        return fields.optString(name);
    }

    /**
     * @return the form's action with its fields, then the extra query, as query parameters
     */
    public String getPostURL(String extraQuery) {
        StringBuilder query = new StringBuilder();
        Iterator<String> names = fields.keys();
        while (names.hasNext()) {
            String name = names.next();
            query.append(encode(name)).append('=').append(encode(fields.optString(name))).append('&');
        }
        query.append(extraQuery);
        return action + (action.contains("?") ? "&" : "?") + query;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
