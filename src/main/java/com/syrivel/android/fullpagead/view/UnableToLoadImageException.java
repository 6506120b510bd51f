package com.syrivel.android.fullpagead.view;

/**
 * The image of the advertisement can't be shown.
 */
public class UnableToLoadImageException extends Exception {

    private static final long serialVersionUID = 1L;
}
