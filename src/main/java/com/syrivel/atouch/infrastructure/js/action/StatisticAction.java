/*
 * Turns a page's statistic request into one StatisticSender call, with the template id the handler
 * was built with as the place the event came from, so every registered statistics factory gets the
 * event.
 */
package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.WebViewJavascriptBridge;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridge handler "statistic": the page sends {@code {"type":"OPEN_WEB", "parameters":[...]}},
 * sent as a statistic from the template. Answers an empty string once sent.
 */
class StatisticAction extends JSActionHandler {

    private final String templateId;

    StatisticAction(Context context, String templateId) {
        super(context);
        this.templateId = templateId;
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        EventStatType type = null;
        JSONArray parameters = null;
        if (data instanceof JSONObject) {
            parameters = ((JSONObject) data).optJSONArray("parameters");
            try {
                // optString gives an empty string when "type" is missing, and valueOf throws on
                // that or on any name that is no EventStatType constant, so both cases end in the
                // error answer below.
                type = EventStatType.valueOf(((JSONObject) data).optString("type"));
            } catch (IllegalArgumentException e) {
                type = null;
            }
        }
        if (type == null) {
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(
                    WebViewJavascriptBridge.ErrorCode.USER_ERROR, "Unknown statistic type."));
            return;
        }
        // A missing or non-array "parameters" gives an empty array, and optString turns each entry
        // into text: [3, "a"] gives "3" and "a".
        String[] values = new String[parameters == null ? 0 : parameters.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = parameters.optString(i);
        }
        StatisticSender.send(getContext(), type, templateId, values);
        jsCallback.callback("");
    }
}
