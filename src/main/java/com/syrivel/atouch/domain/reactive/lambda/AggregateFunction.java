package com.syrivel.atouch.domain.reactive.lambda;

/**
 * Folds the values of a stream into one, from the first to the last (a sum, for example).
 */
public interface AggregateFunction<T> {

    /**
     * @return the aggregate of the values so far followed by the next value
     */
    T aggregate(T aggregated, T value);
}
