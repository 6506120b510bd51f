package com.syrivel.atouch.domain.reactive.subscriber;

import com.syrivel.android.core.logger.Logger;

/**
 * Receives the values of a stream. An error ends the stream quietly: it is logged, not thrown.
 */
public abstract class QuietSubscriber<T> {

    public abstract void next(T value);

    public void error(Throwable error) {
        Logger.getLogger().w(QuietSubscriber.class, "Stream ended with an error", error);
    }
}
