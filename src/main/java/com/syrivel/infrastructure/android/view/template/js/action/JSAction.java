package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a template form does when submitted through the "bridge" Javascript interface.
 */
public interface JSAction {

    /**
     * @param data the submitted form: {@code {"action":<form action>, "fields":{<name>:<value>}}}
     */
    void execute(Context context, JSONObject data, JavascriptCallback resultCallback) throws JSONException;
}
