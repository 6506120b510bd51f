package com.syrivel.atouch.domain.reactive.lambda;

/**
 * Turns each value of a stream into another.
 */
public interface MapFunction<T, R> {

    R map(T value);
}
