/*
 * Wraps another push notification listener and adds shared location handling based on the
 * "smartAction" value in the push bundle. When a push is received and that value holds an ID, a
 * background download starts with its result ignored, and the wrapped listener is called either
 * way. When a notification is opened and holds an ID, a local lookup runs first. The wrapped
 * listener's open handler then runs once the entry exists or after a successful download; a failed
 * download shows a toast instead. Registration passes straight through.
 */
package com.syrivel.android.peoplefinder.decorator;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.peoplefinder.R;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.android.peoplefinder.task.DownloadResultStrategy;
import com.syrivel.android.peoplefinder.task.FetchUserDataAsyncTask;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationIntentDecorator;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.view.Toaster;

public class PeopleFinderPushNotificationEventDecorated implements
        PushNotificationEventListener {

    /**
     * First path segment of smartAction that marks a shared location route; the comparison ignores
     * case.
     */
    private final static String USER_SHARED_LOCATION_ID = "routeToSharedLocation";

    private final static String SMART_ACTION = "smartAction";

    private final PushNotificationEventListener decoratedObject;

    PeopleFinderPushNotificationEventDecorated(
            PushNotificationEventListener decoratedObject) {
        this.decoratedObject = decoratedObject;
    }

    @Override
    public void onPushNotificationReceived(Context context,
            PushNotificationIntentDecorator pushIntent) {

        // The push message is cast to Bundle, so any other type throws ClassCastException here.
        String userSharedLocationID = getUserSharedLocationID(context,
                (Bundle) pushIntent.getPushMessage());
        if (StringUtils.isNotNullAndNotEmpty(userSharedLocationID)) {
            // The NULL strategy means nothing reacts to the prefetch result, and the wrapped
            // listener below is called without waiting for it.
            fetchUserData(userSharedLocationID, context,
                    DownloadResultStrategy.NULL);
        }

        decoratedObject.onPushNotificationReceived(context, pushIntent);
    }

    private String getUserSharedLocationID(Context context, Bundle bundle) {
        boolean isSharedLocationSpecified = false;
        String userSharedLocationID = Constants.EMPTY_STRING;
        // This is null when the bundle lacks the key, and the emptiness check then skips parsing
        // and returns the empty default.
        String smartAction = bundle.getString(SMART_ACTION);
        if (StringUtils.isNotNullAndNotEmpty(smartAction)) {
            String smartActionPrefix = context.getString(R.string.scheme_name)
                    + "://";
            String[] decoratedSmartAction = smartAction.replace(
                    smartActionPrefix, Constants.EMPTY_STRING).split("/");

            // The length check keeps index 1 in range; split drops trailing empty strings, so
            // "routeToSharedLocation/" has length 1 and yields no ID.
            if (decoratedSmartAction[0]
                    .equalsIgnoreCase(USER_SHARED_LOCATION_ID)
                    && decoratedSmartAction.length > 1) {
                isSharedLocationSpecified = true;
            }
            if (isSharedLocationSpecified) {
                // Only the second segment is used; any further segments are ignored.
                userSharedLocationID = decoratedSmartAction[1];
            }
        }
        return userSharedLocationID;
    }

    @Override
    public void onRegistrationCompleted(Context context,
            PushNotificationIntentDecorator pushIntent) {
        decoratedObject.onRegistrationCompleted(context, pushIntent);
    }

    @Override
    public void onNotificationOpened(final Context context,
            final PushNotificationIntentDecorator pushIntent) {
        String userSharedLocationID = getUserSharedLocationID(context,
                (Bundle) pushIntent.getPushMessage());
        if (StringUtils.isNotNullAndNotEmpty(userSharedLocationID)) {
            // Lookup comes first, so the wrapped listener opens the notification only once the
            // entry is stored.
            new UserDataReader(context)
                    .onLoadSharedLocation(
                            userSharedLocationID,
                            createOnLoadSharedLocationResultStrategy(
                                    userSharedLocationID, context, pushIntent));
        } else {
            // No shared location ID, so the notification opens normally.
            decoratedObject.onNotificationOpened(context, pushIntent);
        }
    }

    private void fetchUserData(String userSharedLocationID, Context context,
            DownloadResultStrategy resultStrategy) {
        new FetchUserDataAsyncTask(context, resultStrategy)
                .execute(userSharedLocationID);
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createOnLoadSharedLocationResultStrategy(
            final String sharedLocationID, final Context context,
            final PushNotificationIntentDecorator pushIntent) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData sharedLocationData) {
                decoratedObject.onNotificationOpened(context, pushIntent);
            }

            @Override
            public void onFail() {
                // The entry is not stored yet, so it is downloaded, and the open is deferred until
                // the download reports back.
                fetchUserData(sharedLocationID, context,
                        createDownloadResultStrategy(context, pushIntent));
            }
        };
    }

    private DownloadResultStrategy createDownloadResultStrategy(
            final Context context,
            final PushNotificationIntentDecorator pushIntent) {
        return new DownloadResultStrategy() {
            @Override
            public void onDownloadFinished(boolean isSuccess) {
                if (isSuccess) {
                    decoratedObject.onNotificationOpened(context, pushIntent);
                } else {
                    // After a failed download the wrapped listener's open handler is never called
                    // for this notification.
                    Toaster toaster = Toaster.newFailedMessage(context,
                            R.string.cannot_display_sharedLocation);
                    toaster.show();
                }
            }
        };
    }
}
