package com.syrivel.atouch.domain.login;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the user data the login server answered with.
 */
public interface LoginResultWriter {

    void write(Context context, JSONObject loginResult);
}
