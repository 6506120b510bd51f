/*
 * Wraps an activity in a DisplayContextProvider whose width and height come from the
 * DisplayMetrics of the activity's resources. The metrics are looked up again at each call rather
 * than stored.
 */
package com.syrivel.atouch.infrastructure.android.factory;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;

/**
 * Makes display contexts of Android screens.
 */
public class DisplayContextProviderFactory {

    /**
     * @return the screen of the activity, measured at each call
     */
    public DisplayContextProvider createScreenContext(final Activity activity) {
        return new DisplayContextProvider() {
            @Override
            public int getScreenWidthInPixels() {
                return displayMetrics().widthPixels;
            }

            @Override
            public int getScreenHeightInPixels() {
                return displayMetrics().heightPixels;
            }

            private DisplayMetrics displayMetrics() {
                // Both getters read through here, so no size is cached in the provider and each
                // result reflects the activity's resources at the time of the call.
                return activity.getResources().getDisplayMetrics();
            }
        };
    }
}
