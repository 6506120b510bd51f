/*
 * Background Android service that counts the suggestions near the user and stores the total. On
 * each start it requests a location from a geolocation service created once and attached with this
 * service as listener. A selected location is turned into the geo zones within the resolved range,
 * their foreign ids are counted, and the total is saved to preferences. Geolocation is stopped
 * after a selection, when the location is unreachable, and on destroy.
 */
package com.syrivel.suggestion.service;

import android.app.IntentService;
import android.content.Intent;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.atouch.preference.NearMeSuggestionPreferences;
import com.syrivel.geozone.repository.GeoZoneCollection;
import com.syrivel.geozone.repository.GeoZoneRepository;
import com.syrivel.geozone.repository.latticepoint.LatticePointRepositoryFactory;
import com.syrivel.suggestion.RangeResolver;

public class SuggestionService extends IntentService implements GeolocationServiceListener {

    private GeoZoneRepository geoZoneRepository;

    private GeolocationService geolocationService;

    public SuggestionService() {
        super("SuggestionService");
    }

    /**
     * Left empty; all work runs through onStartCommand and the geolocation callbacks.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {

    }

    /**
     * super.onStartCommand is not called, so IntentService never queues the intent or stops
     * itself; the service runs until it is stopped from outside.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The repository and geolocation service are built only on the first start, so later
        // starts reuse them and just request a new location.
        if (geolocationService == null) {
            geoZoneRepository = new LatticePointRepositoryFactory().newLatticePointRepository(this);
            geolocationService = PluginAbstractFactory.newNullGeolocationService().newGeoLocalizationBinder(this).attach(this);
        }
        geolocationService.start().requestLocation();
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed if no start is pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(final GeolocationPosition mapCoordinate) {

    }

    /**
     * Counts the suggestions in range of the selected location, stores the total and stops the geolocation.
     */
    @Override
    public void onLocationSelected(final GeolocationPosition coord) {

        GeoZoneCollection geoZones = findAllGeoZoneInArea(coord);

        SuggestionCounter suggestionCounter = new SuggestionCounter(this);
        int total = suggestionCounter.count(geoZones.getForeignIds());

        NearMeSuggestionPreferences.storeTotalSuggestions(this, total);

        stopGeolocationService();
    }

    private GeoZoneCollection findAllGeoZoneInArea(final GeolocationPosition coord) {
        // The range comes from RangeResolver, and the search uses the position's x, y and
        // floorplan.
        long range = new RangeResolver().resolve(this);
        return geoZoneRepository.findAllInArea(range, coord.getX(), coord.getY(), coord.getFloorplan());
    }

    /**
     * With no location there is nothing to count, so geolocation is simply stopped and the stored
     * total is left as it was.
     */
    @Override
    public void onUserLocationUnreachable() {
        stopGeolocationService();
    }

    @Override
    public void onRequireCalibration() {

    }

    @Override
    public void onLocationLost(final GeolocationPosition lastKnownLocation) {

    }

    private void stopGeolocationService() {
        geolocationService.stop();
    }

    /**
     * Geolocation is stopped before the framework teardown in super.onDestroy.
     */
    @Override
    public void onDestroy() {
        stopGeolocationService();
        super.onDestroy();
    }
}
