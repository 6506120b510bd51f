package com.syrivel.infrastructure.android.memory;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps up to a fixed number of released objects for reuse. acquire makes a new object when none
 * is free; release beyond the capacity drops the object.
 */
public class Pool<T> {

    private final IPoolObjectFactory<T> factory;
    private final int capacity;
    private final Deque<T> free;

    public Pool(IPoolObjectFactory<T> factory, int capacity) {
        this.factory = factory;
        this.capacity = capacity;
        this.free = new ArrayDeque<>(capacity);
        for (int i = 0; i < capacity; i++) {
            free.push(factory.createObject());
        }
    }

    public synchronized T acquire() {
        return free.isEmpty() ? factory.createObject() : free.pop();
    }

    public synchronized void release(T object) {
        if (free.size() < capacity) {
            free.push(object);
        }
    }
}
