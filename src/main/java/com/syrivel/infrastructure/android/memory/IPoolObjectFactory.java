package com.syrivel.infrastructure.android.memory;

/**
 * Makes the objects of a pool.
 */
public interface IPoolObjectFactory<T> {

    T createObject(Object... parameters);
}
