package com.syrivel.infrastructure.android.utils;

import android.os.Handler;

import com.syrivel.common.event.Event;

/**
 * Map bus that delivers each pushed event later, on the handler's thread, in push order.
 */
public class HandlerEventBus extends AndroidEventBus {

    private final Handler handler;

    public HandlerEventBus(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void push(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }
}
