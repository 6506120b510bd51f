/*
 * Pairs a Context with the input IBundle and hands both to each listener's onLoad; every listener
 * receives the same bundle instance.
 */
package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.utils.IBundle;

/**
 * Delivered to SaveRestoreStateListener.onLoad.
 */
public class OnLoadStateEvent implements Event<SaveRestoreStateListener> {

    private final Context context;
    private final IBundle input;

    public OnLoadStateEvent(Context context, IBundle input) {
        this.context = context;
        this.input = input;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onLoad(context, input);
    }
}
