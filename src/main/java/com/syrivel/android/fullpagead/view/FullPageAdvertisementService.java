package com.syrivel.android.fullpagead.view;

/**
 * The full-page advertisement shown, and the page opened after it.
 */
public interface FullPageAdvertisementService {

    int getExhibitorId();

    int getPromoID();

    int getPurchasedPromoID();

    /**
     * @return the smart action run by a tap on the advertisement; null or empty for none
     */
    String getSmartAction();

    String getNextPageName();
}
