package com.syrivel.tutorial.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.syrivel.android.uicomponents.recycling.LRUBitmapCache;

import java.lang.ref.WeakReference;

/**
 * Loads one image (the path is the only parameter) off the UI thread, through the cache, and
 * fades it into the image view if the view still exists.
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

    private static final int TRANSITION_DURATION = 300;

    private final Context context;
    private final WeakReference<ImageView> imageViewReference;
    private final LRUBitmapCache cache;

    /**
     * @param cache the cache the image is taken from and put into; null for none
     */
    public BitmapWorkerTask(Context context, ImageView imageView, LRUBitmapCache cache) {
        this.context = context;
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.cache = cache;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        String path = paths[0];
        Bitmap bitmap = cache == null ? null : cache.get(path);
        if (bitmap == null) {
            bitmap = BitmapUtils.loadBitmap(context, path);
            if (bitmap != null && cache != null) {
                cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        if (bitmap != null && imageView != null) {
            BitmapUtils.loadDrawable(imageView, new BitmapDrawable(context.getResources(), bitmap), TRANSITION_DURATION);
        }
    }
}
