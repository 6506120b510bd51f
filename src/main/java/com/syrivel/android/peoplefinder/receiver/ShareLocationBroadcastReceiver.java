/*
 * Starts a location share for the user ID found in the incoming "targetUserID" extra, logging in
 * through LoginProvider first when no session exists. Once logged in, shareUserLocation builds a
 * REQUEST_LOCATION broadcast carrying the target ID and wraps it in a BroadcastIntentDelegator. It
 * then creates an intent for GeoLocationRequestActivity with that wrapper attached, turns it into
 * a decorated activity intent through DecoratedIntentFactoryImpl, and processes it with the stored
 * context. A failed login only shows a failure toast, and nothing is shared.
 */
package com.syrivel.android.peoplefinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.peoplefinder.R;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.BroadcastIntentDelegator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.view.Toaster;

public class ShareLocationBroadcastReceiver extends BroadcastReceiver {

    /**
     * Kept so shareUserLocation can reach the context, including when it runs later from the login
     * callback; each onReceive overwrites it.
     */
    private Context context;


    public void onReceive(final Context context, Intent intent) {

        // The incoming key is the literal "targetUserID", not the TargetUserID constant used for
        // the outgoing broadcast.
        final String targetUserID = intent.getStringExtra("targetUserID");
        this.context = context;
        // A null or empty ID ends the receive with nothing done.
        if (StringUtils.isNotNullAndNotEmpty(targetUserID)) {

            final LoginProvider loginProvider = LoginService.createProvider(context);

            // Without a session the share is deferred to the listener's onSuccess; with one it
            // runs at once in the else branch.
            if(!loginProvider.isLogged()) {
                LoginListener loginListener = new LoginListener() {
                    @Override
                    public void onSuccess() {
                        shareUserLocation(targetUserID);
                    }

                    @Override
                    public void onError() {
                        Toaster toaster = Toaster.newFailedMessage(context, R.string.sharelocation_login_error);
                        toaster.show();
                    }
                };

                loginProvider.login(loginListener);
            }
            else {
                shareUserLocation(targetUserID);
            }
        }
    }

    private void shareUserLocation(String targetUserID) {
        // The target ID is stored under RequestLocationBroadcastReceiver.TARGET_USER_ID so that
        // receiver can read it back.
        Intent requestLocation = new Intent("com.syrivel.android.peoplefinder.REQUEST_LOCATION");
        requestLocation.putExtra(RequestLocationBroadcastReceiver.TARGET_USER_ID, targetUserID);

        DecoratedIntent decoratedIntent = new BroadcastIntentDelegator(requestLocation);

        Intent intent = new Intent(context, GeoLocationRequestActivity.class);
        // The context here belongs to a receiver, not an activity, so the intent needs this flag
        // to start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The broadcast wrapper is attached under the literal "DECORATE_INTENT_KEY"; anything
        // reading it must use the same key.
        intent.putExtra("DECORATE_INTENT_KEY", decoratedIntent);

        DecoratedIntentFactoryImpl intentFactory = new DecoratedIntentFactoryImpl(decoratedIntent);
        DecoratedIntent decoratedActivityIntent = intentFactory.createActivityIntent(intent);

        decoratedActivityIntent.processIntent(context);
    }


}
