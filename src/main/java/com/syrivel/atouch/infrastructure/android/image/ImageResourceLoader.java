package com.syrivel.atouch.infrastructure.android.image;

import android.widget.ImageView;

/**
 * Loads images from their URL into image views, in the background.
 */
public interface ImageResourceLoader {

    /**
     * Readies a (possibly recycled) view for a new image: stops what was loading into it and
     * clears it.
     */
    void initView(ImageView view);

    /**
     * Loads the image into the view, then tells the listener, on the UI thread.
     */
    void loadImageInto(String url, ImageView view, ImageLoadListener listener);
}
