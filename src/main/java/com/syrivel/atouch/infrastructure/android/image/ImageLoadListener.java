package com.syrivel.atouch.infrastructure.android.image;

import android.graphics.Bitmap;

/**
 * Told how the loading of one image ended.
 */
public interface ImageLoadListener {

    void onImageLoaded(Bitmap image);

    void onImageFailed(ImageLoaderException cause);
}
