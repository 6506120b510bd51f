/*
 * Event asking the listener to create a dialog from an intent and report its result to a handler.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.CreateDialogRequestedListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

public class OnShowDialogRequestedEvent implements Event<CreateDialogRequestedListener> {

    private final Intent intent;
    /**
     * Handed to the listener together with the intent, for the dialog's result.
     */
    private final DialogResultHandler resultHandler;

    public OnShowDialogRequestedEvent(Intent intent, DialogResultHandler resultHandler) {
        this.intent = intent;
        this.resultHandler = resultHandler;
    }

    @Override
    public void sendTo(CreateDialogRequestedListener listener) {
        listener.onDialogCreateRequested(intent, resultHandler);
    }
}
