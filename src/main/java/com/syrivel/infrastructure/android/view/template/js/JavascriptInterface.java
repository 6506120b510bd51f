/*
 * Takes form submissions from template page scripts and moves each one to the main thread. There
 * it picks a new action by form type and runs it with the stored context, the parsed form and the
 * page callback. An unknown form type or form data that is not valid JSON is logged as a warning
 * and dropped, and nothing is sent back to the page.
 */
package com.syrivel.infrastructure.android.view.template.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.view.template.js.action.JSAction;
import com.syrivel.infrastructure.android.view.template.js.action.submit.AltEmailSubmitFormAction;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitLoginFormAction;
import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitRegisterFormAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "bridge" object of template pages: the forms (see js/loginTemplate.js) call
 * {@code bridge.submit(<form type>, <form as JSON>)}; the form type names the {@link JSAction}
 * run on the main thread: "login", "register" or "altemail".
 */
public class JavascriptInterface {

    private final Context context;
    private final JavascriptCallback callback;
    /**
     * Methods exposed to scripts are called on a thread other than the main one, so each
     * submission is posted here to reach the main thread, where actions can show toasts and start
     * logins.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavascriptInterface(Context context, JavascriptCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Without this annotation the method cannot be called from the page script on newer platform
     * levels.
     */
    @android.webkit.JavascriptInterface
    public void submit(final String formType, final String formJson) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                execute(formType, formJson);
            }
        });
    }

    private void execute(String formType, String formJson) {
        // A new action is made for every submission, so no action state carries over from one form
        // to the next.
        JSAction action = newAction(formType);
        if (action == null) {
            Logger.getLogger().w(JavascriptInterface.class, "No form action " + formType);
            return;
        }
        try {
            // This catches a JSONException from parsing formJson and one thrown by the action
            // itself.
            action.execute(context, new JSONObject(formJson), callback);
        } catch (JSONException e) {
            Logger.getLogger().w(JavascriptInterface.class, "Bad form data " + formJson, e);
        }
    }

    private static JSAction newAction(String formType) {
        if ("login".equals(formType)) {
            return new SubmitLoginFormAction();
        } else if ("register".equals(formType)) {
            return new SubmitRegisterFormAction();
        } else if ("altemail".equals(formType)) {
            return new AltEmailSubmitFormAction();
        }
        return null;
    }
}
