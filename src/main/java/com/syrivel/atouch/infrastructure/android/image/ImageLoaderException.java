package com.syrivel.atouch.infrastructure.android.image;

/**
 * Why an image could not be loaded.
 */
public class ImageLoaderException extends Exception {

    public ImageLoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
