/*
 * Holds the output IBundle and passes it to each listener's onSave, so all listeners write into
 * one bundle; OnLoadStateEvent carries the input side.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IBundle;

/**
 * Delivered to SaveRestoreStateListener.onSave.
 */
public class OnSaveStateEvent implements Event<SaveRestoreStateListener> {

    private final IBundle output;

    public OnSaveStateEvent(IBundle output) {
        this.output = output;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onSave(output);
    }
}
