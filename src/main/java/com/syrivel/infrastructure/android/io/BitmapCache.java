package com.syrivel.infrastructure.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The application's images by path (icons of menus, lists, tool bars and toasts), kept in memory
 * once loaded. An image is read from the release directory, or else from the APK assets; a path
 * with no image gives null, and is tried again next time.
 */
public class BitmapCache {

    private static final int KILOBYTE = 1024;

    /**
     * An eighth of the memory the application may use, in kilobytes.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / KILOBYTE / 8)) {
        @Override
        protected int sizeOf(String path, Bitmap bitmap) {
            return Math.max(1, bitmap.getByteCount() / KILOBYTE);
        }
    };

    /**
     * @param pathResId a string resource holding the image path
     */
    public Bitmap loadBitmap(Context context, int pathResId) {
        return loadBitmap(context, context.getString(pathResId));
    }

    public Bitmap loadBitmap(Context context, String path) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null) {
            bitmap = BitmapLoader.loadFromReleaseDirectory(context, path);
            if (bitmap == null) {
                bitmap = BitmapLoader.loadFromAssetsByName(context, path);
            }
            if (bitmap != null) {
                bitmaps.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
