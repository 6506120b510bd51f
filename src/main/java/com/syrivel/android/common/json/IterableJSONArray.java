/*
 * Lets a JSON array be used in a for-each loop. Each iterator keeps its own index, checks the
 * array's length again on every hasNext, and turns each element into text with optString.
 */
package com.syrivel.android.common.json;

import org.json.JSONArray;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of a JSON array as text.
 */
public class IterableJSONArray implements Iterable<String> {

    private final JSONArray array;

    public IterableJSONArray(JSONArray array) {
        this.array = array;
    }

    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                return index < array.length();
            }

            @Override
            public String next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return array.optString(index++);
            }

            @Override
            public void remove() {
                // Removal is refused, so iterating never changes the wrapped array.
                throw new UnsupportedOperationException();
            }
        };
    }
}
