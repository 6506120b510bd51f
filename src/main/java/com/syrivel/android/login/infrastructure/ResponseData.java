/*
 * Wraps a login response body as a JSON object and reads its fields with fallbacks, so a missing
 * key yields a default instead of an exception. Prompt values are read from "extraData" and then
 * "loginSuccessUrlPrompt", and each getter returns its fallback when either level is absent. Only
 * the factory method builds an instance, and it throws JSONException when the text is not valid
 * JSON.
 */
package com.syrivel.android.login.infrastructure;

import android.content.Context;

import com.syrivel.android.login.R;
import com.syrivel.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {

    private final JSONObject json;
    private final Context context;

    public static ResponseData newLoginData(Context context, String json) throws JSONException {
        return new ResponseData(context, new JSONObject(json));
    }

    private ResponseData(Context context, JSONObject json) {
        this.json = json;
        this.context = context;
    }

    public boolean isAuthenticated() {
        // A missing "authenticated" key gives false.
        return json.optBoolean("authenticated", false);
    }

    public String getErrorMessage() {
        JSONObject extraData = getExtraData();
        // The presence of "extraData" only decides whether a message is returned. The message
        // itself is read from the top-level "loginErrorMessage" and defaults to the bad-credential
        // resource, while without "extraData" the result is an empty string.
        return extraData != null
                ? json.optString("loginErrorMessage", context.getString(R.string.login_message_bad_credential))
                : StringUtil.EMPTY_STRING;
    }

    public boolean hasExtraData() {
        return json.optJSONObject("extraData") != null;
    }

    public String getSuccessMessage() {
        return getPromptString("message", context.getString(R.string.login_message_success));
    }

    public String getUrl() {
        return getPromptString("yes_url", StringUtil.EMPTY_STRING);
    }

    public String getOkButtonLabel() {
        return getPromptString("yes_label", context.getString(R.string.yesButtonTxt));
    }

    public String getCancelButtonLabel() {
        return getPromptString("no_label", context.getString(R.string.noButtonTxt));
    }

    /**
     * Example: extraData {"loginSuccessUrlPrompt":{"yes_url":"u"}} makes getUrl return "u".
     * getOkButtonLabel still returns the yes-button resource, because "yes_label" is absent.
     */
    private String getPromptString(String key, String fallback) {
        final JSONObject promptData = getPromptData();
        return promptData != null ? promptData.optString(key, fallback) : fallback;
    }

    private JSONObject getPromptData() {
        final JSONObject extraData = getExtraData();
        return extraData != null ? extraData.optJSONObject("loginSuccessUrlPrompt") : null;
    }

    private JSONObject getExtraData() {
        return json.optJSONObject("extraData");
    }


}
