/*
 * Fetches a notification badge count for the logged-in user from a JSON web endpoint. getCount
 * adds the stored login and password to the given URL, performs a GET, and reads the count only
 * when the response reports success. An IOException, an unsuccessful reply, or a missing or
 * non-numeric count all yield 0.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;

import java.io.IOException;

import org.apache.commons.lang.math.NumberUtils;

public class BadgeCountWebService {
    /**
     * Used only to read the stored credentials of the logged-in user.
     */
    private Context context;
    public static final String SUCCESS = "success";
    public static final String NOTIFICATION_COUNT = "notificationCount";

    public BadgeCountWebService(Context context) {
        this.context = context;
    }

    public int getCount(String notificationUrl) {
        int count = 0;
        try {
            String login = LoginService.getLoggedUserLogin(context);
            String pwd = LoginService.getLoggedUserPassword(context);

            String composeURL = URLUtil.composeURL(notificationUrl, login, pwd);

            String json = HttpUtil.get(composeURL);

            boolean success = false;
            // success stays false unless this field is present and parses as true;
            // Boolean.parseBoolean accepts "true" in any case and treats everything else as false.
            String sucessString = JSONUtils.getFieldFromJSON(json, SUCCESS);
            if (StringUtils.isNotNullAndNotEmpty(sucessString))
                success = Boolean.parseBoolean(sucessString);

            if (success) {

                String notificationString = JSONUtils.getFieldFromJSON(json, NOTIFICATION_COUNT);
                // NumberUtils.toInt falls back to 0 for text that is not an integer, e.g. "12"
                // gives 12 while "twelve" gives 0.
                if (StringUtils.isNotNullAndNotEmpty(notificationString))
                    count = NumberUtils.toInt(notificationString, 0);
            }
        } catch (IOException e) {
            // The error is only printed; count is still 0 here, so callers get no badges rather
            // than an exception.
            e.printStackTrace();
        }
        return count;
    }
}
