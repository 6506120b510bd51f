package com.syrivel.atouch.infrastructure.js.action;

import android.content.Context;

import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.WebViewJavascriptBridge;

import org.json.JSONObject;

/**
 * Bridge handler "templatedata": the page sends {@code {"templateId":..., "id":...}} and gets the
 * XML data the contents file gives for that template and id.
 */
class GetTemplateDataAction extends JSActionHandler {

    GetTemplateDataAction(Context context) {
        super(context);
    }

    @Override
    public void handle(Object data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
        String xmlData = "";
        if (data instanceof JSONObject) {
            JSONObject request = (JSONObject) data;
            xmlData = TemplateFactory.newSqlContentXml(request.optString("templateId"), request.optString("id"))
                    .getData(getContext());
        }
        if (xmlData.length() == 0) {
            jsCallback.callback(WebViewJavascriptBridge.createErrorData(
                    WebViewJavascriptBridge.ErrorCode.USER_ERROR, "No data for this template."));
        } else {
            jsCallback.callback(xmlData);
        }
    }
}
