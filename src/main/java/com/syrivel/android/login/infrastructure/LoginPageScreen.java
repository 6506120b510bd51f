/*
 * Shows the login page by first registering an application-wide lifecycle watcher and then
 * starting the login activity. The watcher waits for a finishing activity whose intent carries the
 * login page id as its page extra. It then unregisters itself and ends the waiting LoginRequest
 * with an error. An activity destroyed without finishing, as on a configuration change, is
 * ignored.
 */
package com.syrivel.android.login.infrastructure;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginRequest;
import com.syrivel.atouch.domain.login.LoginScreen;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * The login screen is the login page (login_required_page_id). When that page closes before the
 * login succeeded, the waiting login ends with an error.
 */
public class LoginPageScreen implements LoginScreen {

    @Override
    public void show(Context context) {
        Application application = (Application) context.getApplicationContext();
        // The watcher is registered before the activity starts, so the page's end cannot be
        // missed. Each show call adds a further watcher.
        application.registerActivityLifecycleCallbacks(new LoginPageWatcher(application));
        context.startActivity(NavigationIntentFactory.buildStartLoginActivityIntent(context));
    }

    private static class LoginPageWatcher implements Application.ActivityLifecycleCallbacks {

        private final Application application;
        private final String loginPageId;

        LoginPageWatcher(Application application) {
            this.application = application;
            // The page id is read once, when the watcher is built.
            this.loginPageId = application.getString(R.string.login_required_page_id);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The intent null check guards getStringExtra, and calling equals on loginPageId keeps
            // a missing extra from throwing.
            if (activity.isFinishing() && activity.getIntent() != null
                    && loginPageId.equals(activity.getIntent().getStringExtra(NavigationIntentFactory.PAGE_KEY))) {
                // Unregistering before reporting makes this watcher act once and releases its hold
                // on the application.
                application.unregisterActivityLifecycleCallbacks(this);
                LoginRequest.result().onError();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
