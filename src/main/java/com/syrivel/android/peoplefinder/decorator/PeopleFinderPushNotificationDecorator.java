/*
 * Wraps any push notification listener in PeopleFinderPushNotificationEventDecorated, so shared
 * location handling runs before each event reaches the wrapped listener.
 */
package com.syrivel.android.peoplefinder.decorator;

import com.syrivel.atouch.infrastructure.android.notification.PushNotificationEventListener;
import com.syrivel.atouch.infrastructure.android.notification.PushNotificationListenerDecorator;

public class PeopleFinderPushNotificationDecorator implements
        PushNotificationListenerDecorator {

    @Override
    public PushNotificationEventListener decorate(
            PushNotificationEventListener objectToDecorate) {
        return new PeopleFinderPushNotificationEventDecorated(objectToDecorate);
    }
}
