package com.syrivel.atouch.domain.reactive.stream;

import rx.Observable;

/**
 * Makes streams.
 */
public final class StreamFactory {

    private StreamFactory() {
    }

    /**
     * @return a stream of the source's values, iterated anew at each subscription; an exception
     *         thrown while iterating ends the stream with that error
     */
    public static <T> Stream<T> newStreamDelegator(Iterable<? extends T> source) {
        return new ObservableStream<T>(Observable.<T>from(source));
    }

    /**
     * @return a stream with no value
     */
    public static <T> Stream<T> newNullStream() {
        return new ObservableStream<T>(Observable.<T>empty());
    }
}
