/*
 * Builds a key=value payload joined with "&" and posts it to the share service. It then records
 * whether the JSON reply's "status" field equals LOCATION_SHARED. Callers add extra fields with
 * putArg before send and read the outcome afterwards with hasBeenSuccessfullySend. Any failure
 * inside send leaves the flag false.
 */
package com.syrivel.android.peoplefinder.service;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Pair;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.peoplefinder.R;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.ShareRequestAggregate;
import com.syrivel.infrastructure.android.service.UserLoginService;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ShareLocationRequest implements ShareRequestAggregate{

    private static final String GEOLOC = "geoloc";
    private static final String UDID = "udid";
    private final static String TARGET_USER_ID = "target_user_id";
    private final static String EDITION = "edition";
    private final static String USER_ID = "user_id";
    public static final String LOCATION_SHARED_SUCCESS_STATUS = "LOCATION_SHARED";
    public static final String AND = "&";
    public static final String EQUALS = "=";

    private Context context;
    /**
     * Stays false until a send gets a LOCATION_SHARED status; cancel and any error in send reset
     * it.
     */
    private boolean successfullySend = false;
    private String targetID;
    /**
     * Extra fields, kept in insertion order with duplicates allowed, each appended after the fixed
     * fields.
     */
    private List<Pair<String, String>> requestArgs = new ArrayList<Pair<String,String>>();

    ShareLocationRequest(Context context, String targetID) {
        this.context  = context;
        this.targetID = targetID;
    }

    /**
     * Returns this so calls can be chained; the fields only take effect on a later send.
     */
    public ShareRequestAggregate putArg(String paramKey, String paramValue) {
        requestArgs.add(new Pair<String, String>(paramKey, paramValue));
        return this;
    }

    public void send() {
        Resources res = context.getResources();
        String url = res.getString(R.string.sharelocation_webservice_url);

        UserLoginService userLoginService = UserLoginService.fromContext(context);

        try {
            // Example: with show code S, user id 7, ANDROID_ID a1, target 9 and one arg
            // ("lat","3"), the payload is edition=S&user_id=7&udid=a1&target_user_id=9&lat=3, with
            // values appended as given.
            String postPayload = EDITION + EQUALS + res.getString(R.string.show_code);
            postPayload += (AND + USER_ID + EQUALS + userLoginService.getUserId());
            postPayload += (AND + UDID + EQUALS + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            postPayload += (AND + TARGET_USER_ID + EQUALS + targetID);
            for(Pair<String, String> requestArg : requestArgs) {
                postPayload += (AND + requestArg.first + EQUALS  + requestArg.second);
            }

            String result = HttpUtil.post(url, postPayload);

            // An empty reply is turned into an exception so the catch block resets the flag.
            if(result.isEmpty()) {
                throw new Exception();
            }

            // A non-object reply fails the cast, and a missing "status" field makes equals throw
            // on null; both land in the catch, which leaves the flag false.
            final JSONObject parse = (JSONObject) JSONValue.parse(result);
            successfullySend = parse.get("status").equals(LOCATION_SHARED_SUCCESS_STATUS);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            cancel();
        }
    }

    /**
     * Only clears the flag; it does not stop a request already in progress.
     */
    public void cancel() {
        successfullySend = false;
    }

    public boolean hasBeenSuccessfullySend() {
        return successfullySend;
    }
}
