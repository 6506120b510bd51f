package com.syrivel.atouch.domain.ad;

import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * Gives the image of an advertisement that suits the screen.
 */
public interface ImageResourceProvider {

    /**
     * @return the image; its path is empty when the advertisement has none for this screen
     */
    ImageResource getImageResource();
}
