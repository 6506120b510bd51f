package com.syrivel.atouch.domain.resource;

/**
 * An image of the show content, named by its path on the resource server (empty for none).
 */
public class ImageResource {

    private final String imagePath;

    public ImageResource(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
