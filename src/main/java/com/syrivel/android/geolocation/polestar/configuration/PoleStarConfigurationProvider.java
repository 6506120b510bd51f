package com.syrivel.android.geolocation.polestar.configuration;

/**
 * Gives the PoleStar configuration of the show: the site's API key and the configuration of
 * each hall.
 */
public interface PoleStarConfigurationProvider {

    /**
     * @return the configuration of the hall whose altitude is nearest, or null when there is none
     */
    PoleStarHallConfiguration resolveConfigurationFromAltitude(double altitude);

    /**
     * @return the configuration of the hall shown on this floorplan, or null when there is none
     */
    PoleStarHallConfiguration resolveConfigurationFromFloorplan(String floorplan);

    /**
     * @return the API key of the site, "" when there is none
     */
    String resolveAPIKey();
}
