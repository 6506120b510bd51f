package com.syrivel.atouch.domain.reactive.lambda;

/**
 * Tells which values of a stream are kept.
 */
public interface SelectFunction<T> {

    boolean select(T value);
}
