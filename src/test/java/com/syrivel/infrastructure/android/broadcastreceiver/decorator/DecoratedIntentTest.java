/*
 * Checks a two-layer DecoratedIntent chain across parcelling. A broadcast is wrapped by
 * BroadcastIntentDelegator and placed in an activity intent, and that activity intent is wrapped
 * by DecoratedIntentFactoryImpl. Processing the outer layer after a parcel trip starts the
 * activity. Processing the decoration found in the started intent's extras sends exactly one
 * broadcast. DecoratedIntent.NULL comes back from a parcel as the same constant and does nothing
 * when processed.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Decorated intents travel as intent extras (parcelled between processes) and, once processed,
 * start the activity that stands before the navigation, which goes on with the wrapped intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DecoratedIntentTest {

    /**
     * The carriers, the activity intent and each processing step all find the next layer under
     * this one key.
     */
    private static final String KEY = "DECORATE_INTENT_KEY";

    /**
     * A write and read through a Parcel stands in for a hand-off between processes, and the result
     * is a new Intent. The extras class loader is set so getParcelableExtra can resolve
     * DecoratedIntent types. recycle sits in finally so the parcel is released even if reading
     * fails.
     */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(intent, 0);
            parcel.setDataPosition(0);
            Intent copy = parcel.readParcelable(Intent.class.getClassLoader());
            copy.setExtrasClassLoader(DecoratedIntent.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void anActivityStandsBeforeTheBroadcastAndBothSurviveAParcel() {
        Application application = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.syrivel.android.peoplefinder.REQUEST_LOCATION");
        broadcast.putExtra("targetUserID", "u7");
        DecoratedIntent decoratedIntent = new BroadcastIntentDelegator(broadcast);
        Intent activityIntent = new Intent(application, Activity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the application.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra(KEY, decoratedIntent);
        // The activity intent already carries the broadcast's decoration under KEY before it is
        // itself decorated. That nesting is how the second step finds the broadcast.
        DecoratedIntent decoratedActivityIntent = new DecoratedIntentFactoryImpl(decoratedIntent).createActivityIntent(activityIntent);
        Intent carrier = new Intent();
        carrier.putExtra(KEY, decoratedActivityIntent);

        DecoratedIntent received = parcelled(carrier).getParcelableExtra(KEY);
        // After the trip, the outer layer's getOriginalIntent exposes the broadcast's extras, not
        // those of the activity intent.
        assertEquals("u7", received.getOriginalIntent().getExtras().getString("targetUserID"));
        received.processIntent(application);

        // The first processing only starts the activity. The single broadcast counted below comes
        // from processing the decoration in the started intent after a second parcel trip.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        DecoratedIntent next = parcelled(started).getParcelableExtra(KEY);
        next.processIntent(application);
        List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("com.syrivel.android.peoplefinder.REQUEST_LOCATION", broadcasts.get(0).getAction());
        assertEquals("u7", broadcasts.get(0).getStringExtra("targetUserID"));
    }

    @Test
    public void theNullIntentStaysNullAndDoesNothing() {
        Application application = RuntimeEnvironment.getApplication();
        Intent carrier = new Intent();
        carrier.putExtra(KEY, DecoratedIntent.NULL);

        DecoratedIntent received = parcelled(carrier).getParcelableExtra(KEY);
        received.processIntent(application);

        // Identity holds after parcelling, so comparisons with DecoratedIntent.NULL still work on
        // received extras.
        assertSame(DecoratedIntent.NULL, received);
        // NULL's original intent has extras without "PAGE_KEY", and processing it starts no
        // activity and sends no broadcast.
        assertFalse(received.getOriginalIntent().getExtras().containKey("PAGE_KEY"));
        assertNull(shadowOf(application).getNextStartedActivity());
        assertEquals(0, shadowOf(application).getBroadcastIntents().size());
    }
}
