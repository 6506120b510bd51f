package com.syrivel.infrastructure.android.appdriver.injection;

/**
 * A view whose fields annotated with {@code @InjectIntentExtraString} are filled from the
 * extras of the activity's intent.
 */
public interface IntentExtrasReceiver {

    /**
     * Called once the fields are filled.
     */
    void onInjectionDone();
}
