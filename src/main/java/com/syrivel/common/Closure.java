package com.syrivel.common;

/**
 * A block of code run later with one argument.
 */
public interface Closure<T> {

    void execute(T argument);
}
