package com.syrivel.atouch.domain.resource;

/**
 * The screen an image is shown on.
 */
public interface DisplayContextProvider {

    int getScreenWidthInPixels();

    int getScreenHeightInPixels();
}
