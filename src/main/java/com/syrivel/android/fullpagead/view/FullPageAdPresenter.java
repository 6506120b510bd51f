package com.syrivel.android.fullpagead.view;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;

/**
 * Shows a full-page advertisement. A tap runs the advertisement's smart action, or else opens
 * its exhibitor's page; closing it, or an image that can't be shown, goes on to the next page.
 */
public class FullPageAdPresenter {

    /**
     * The next page opens on its first tab.
     */
    private static final int FIRST_PAGE_NUMBER = 0;

    private final FullPageAdView view;
    private final FullPageAdvertisementService advertisementService;
    private final ImageResourceProvider imageResourceProvider;

    public FullPageAdPresenter(FullPageAdView view, FullPageAdvertisementService advertisementService,
            ImageResourceProvider imageResourceProvider) {
        this.view = view;
        this.advertisementService = advertisementService;
        this.imageResourceProvider = imageResourceProvider;
    }

    public void displayExhibitorAd() {
        try {
            view.setAdImage(imageResourceProvider.getImageResource());
        } catch (UnableToLoadImageException e) {
            Logger.getLogger().w(FullPageAdPresenter.class,
                    "No image for the advertisement " + advertisementService.getPurchasedPromoID());
            goToNextPage();
        }
    }

    public void handleFullPageAdClick() {
        String smartAction = advertisementService.getSmartAction();
        if (StringUtils.isNotNullAndNotEmpty(smartAction)) {
            view.executeSmartAction(smartAction);
            view.close();
        } else if (advertisementService.getExhibitorId() > 0) {
            view.goToExhibitorPage(advertisementService.getExhibitorId());
            view.close();
        } else {
            goToNextPage();
        }
    }

    public void goToNextPage() {
        view.goToNextPage(advertisementService.getNextPageName(), FIRST_PAGE_NUMBER);
        view.close();
    }
}
