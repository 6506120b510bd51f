package com.syrivel.atouch.infrastructure.android.ad;

import com.syrivel.android.fullpagead.view.FullPageAdvertisementService;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;

/**
 * A plugin that makes the providers of advertisement images. With none registered,
 * {@link #SHOW_DATABASE} reads them from the show database.
 */
public interface ImageResourceProviderFactory {

    ImageResourceProviderFactory SHOW_DATABASE = new ImageResourceProviderFactory() {
        @Override
        public ImageResourceProvider createFullPageAdResourceProvider(DisplayContextProvider displayContextProvider,
                FullPageAdvertisementService advertisementService) {
            return new ShowDatabaseFullPageAdResourceProvider(displayContextProvider, advertisementService);
        }
    };

    ImageResourceProvider createFullPageAdResourceProvider(DisplayContextProvider displayContextProvider,
            FullPageAdvertisementService advertisementService);
}
