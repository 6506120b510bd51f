package com.syrivel.atouch.infrastructure.android.view;

/**
 * A view that puts itself, with its display time, into an ImageViewFlipper.
 */
public interface ImageViewFlipperView {

    void buildInto(ImageViewFlipper view);
}
