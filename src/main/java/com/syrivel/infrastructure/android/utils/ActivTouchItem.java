package com.syrivel.infrastructure.android.utils;

/**
 * An item of the app that acts through an intent.
 */
public class ActivTouchItem {

    /**
     * How the intent of an item is dispatched.
     */
    public enum IntentType {
        UNKNOWN,
        START_ACTIVITY,
        BROADCAST_INTENT,
        START_SERVICE
    }
}
