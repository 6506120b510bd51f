/*
 * Implements ImageResourceLoader on the process-wide Universal Image Loader singleton. The
 * constructor makes sure the singleton is configured. loadImageInto starts a cached display into a
 * view and turns the library's completion and failure callbacks into ImageLoadListener calls.
 * pause and resume go straight to the shared loader, so pausing through one facade also pauses
 * loads started through any other.
 */
package com.syrivel.atouch.infrastructure.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads images through the Universal Image Loader, with memory and disk caches. Loading can be
 * paused while a list scrolls.
 */
public class ImageLoaderFacade implements ImageResourceLoader {

    /**
     * Shared by every load, so images are kept in both the memory and the disk cache and a
     * repeated URL can be served from either.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private final ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Sets the loader up with its defaults unless the application already did.
     */
    public ImageLoaderFacade(Context context) {
        if (!imageLoader.isInited()) {
            // A configuration the application set earlier is kept. The application context is
            // passed so the loader's configuration does not refer to a shorter-lived context.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    @Override
    public void initView(ImageView view) {
        // Cancelling before clearing stops an older load aimed at a recycled view from drawing its
        // image after the view was reused.
        imageLoader.cancelDisplayTask(view);
        view.setImageDrawable(null);
    }

    @Override
    public void loadImageInto(final String url, ImageView view, final ImageLoadListener listener) {
        imageLoader.displayImage(url, view, OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onImageLoaded(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The message names the URL and the failure type. A cancelled load calls neither
                // listener method, because onLoadingCancelled is not overridden.
                listener.onImageFailed(new ImageLoaderException("Unable to load " + url + ": " + failReason.getType(), failReason.getCause()));
            }
        });
    }

    public void pause() {
        imageLoader.pause();
    }

    public void resume() {
        imageLoader.resume();
    }
}
