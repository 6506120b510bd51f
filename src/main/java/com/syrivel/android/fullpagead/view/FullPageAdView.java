package com.syrivel.android.fullpagead.view;

import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * The screen of a full-page advertisement.
 */
public interface FullPageAdView {

    void setAdImage(ImageResource imageResource) throws UnableToLoadImageException;

    void goToExhibitorPage(int exhibitorId);

    void executeSmartAction(String smartAction);

    /**
     * Goes on to the page the advertisement was shown before.
     */
    void goToNextPage(String pageName, int pageNumber);

    void close();
}
