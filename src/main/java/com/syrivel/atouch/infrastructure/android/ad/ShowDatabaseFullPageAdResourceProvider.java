package com.syrivel.atouch.infrastructure.android.ad;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.view.FullPageAdvertisementService;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads the image of a purchased full-page advertisement from the show database: the one made
 * for the screen's orientation, or else any other of the advertisement.
 */
class ShowDatabaseFullPageAdResourceProvider implements ImageResourceProvider {

    private static final String PORTRAIT = "portrait";
    private static final String LANDSCAPE = "landscape";

    private final DisplayContextProvider displayContextProvider;
    private final FullPageAdvertisementService advertisementService;

    /**
     * @param advertisementService also the context the database is opened with
     */
    ShowDatabaseFullPageAdResourceProvider(DisplayContextProvider displayContextProvider,
            FullPageAdvertisementService advertisementService) {
        this.displayContextProvider = displayContextProvider;
        this.advertisementService = advertisementService;
    }

    @Override
    public ImageResource getImageResource() {
        boolean landscape = displayContextProvider.getScreenWidthInPixels() > displayContextProvider.getScreenHeightInPixels();
        String imagePath = SQLiteQueryFactory.buildShowDataQuery((Context) advertisementService, R.string.sql_req_select_full_page_ad_image)
                .addParam(":purchased_promo_id", advertisementService.getPurchasedPromoID())
                .addStringParam(":orientation", landscape ? LANDSCAPE : PORTRAIT)
                .execForString();
        return new ImageResource(imagePath);
    }
}
