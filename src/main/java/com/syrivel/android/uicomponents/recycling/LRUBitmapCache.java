package com.syrivel.android.uicomponents.recycling;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Images by key, at most a given number of them: the least recently used goes first.
 */
public class LRUBitmapCache extends LruCache<String, Bitmap> {

    public LRUBitmapCache(int maxImages) {
        super(maxImages);
    }
}
