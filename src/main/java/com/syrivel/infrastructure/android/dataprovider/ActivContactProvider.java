/*
 * Fetches a notification count over HTTP and reads it from a JSON reply. getNotificationCount
 * builds the request URL from the configured base URL plus a public ID and system key, then passes
 * the body to extractNotificationCount. Every failure path, from the HTTP call or from parsing,
 * ends in a count of 0.
 */
package com.syrivel.infrastructure.android.dataprovider;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;
import com.syrivel.infrastructure.http.HttpResponseWrapper;
import com.syrivel.infrastructure.http.HttpUtils;

import org.json.JSONObject;

public class ActivContactProvider {
    private static final String ATTR_SUCCESS = "success";
    private static final String ATTR_NOTIFICATION_COUNT = "notificationCount";

    private String notificationURL;

    public ActivContactProvider(String notificationURL) {
        this.notificationURL = notificationURL;
    }

    public int getNotificationCount(String publicID, String systemKey) {
        String url = URLUtil.composeURL(notificationURL, publicID, systemKey);
        HttpResponseWrapper response = HttpUtils.getData(url);
        // A failed request or an empty body gives 0 without any parsing.
        if (response.isSuccessful() && !response.isContentEmpty()) {
            return extractNotificationCount(response.getResponseContent());
        } else {
            return 0;
        }
    }

    private int extractNotificationCount(String response) {
        int result = 0;
        try {
            JSONObject responseJSON = new JSONObject(response);
            String notificationSuccess = responseJSON.getString(ATTR_SUCCESS);
            // The success attribute is read as a string and parsed with Boolean.parseBoolean, so
            // any value other than "true" (case-insensitive) gives 0.
            if (!Boolean.parseBoolean(notificationSuccess)) {
                result = 0;
            } else {
                String notificationCount = responseJSON.getString(ATTR_NOTIFICATION_COUNT);
                result = Integer.parseInt(notificationCount);
            }
        } catch (Throwable thr) {
            // Malformed JSON, a missing attribute or a non-numeric count all land here, so the
            // warning is logged and result keeps its initial 0.
            Logger.getLogger().w(this.getClass(), "Unable to read response from the server", thr);
        }
        return result;
    }
}
