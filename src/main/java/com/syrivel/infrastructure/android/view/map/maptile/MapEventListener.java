/*
 * Forwards geolocation callbacks to a MapRenderer and ties that renderer to its host Activity's
 * lifecycle. Each location callback stores the position and feeds it to MapAppearanceResolver. The
 * floorplan is loaded and the marker moved only when the resolver reports a consistent floor, and
 * map availability is then reported to the renderer. Lifecycle callbacks are registered
 * application-wide and filtered down to the renderer's own Activity. The listener unregisters
 * itself when that Activity is destroyed.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;

class MapEventListener implements GeolocationServiceListener, Application.ActivityLifecycleCallbacks {
 
	// Members
	private final MapRenderer surface;
	/**
	 * Decides from each position whether its floor is consistent and whether its accuracy is good
	 * enough to show.
	 */
	private final MapAppearanceResolver appearanceResolver;
	private final Activity myActivity;

	// Constructor
	MapEventListener(MapRenderer theSurface){
		surface = theSurface;
		// The renderer must have been created with an Activity context; any other context makes
		// this cast throw ClassCastException.
		myActivity = (Activity)(surface.getContext());
		appearanceResolver = new MapAppearanceResolver(myActivity);
		// Registration is on the Application, so callbacks arrive for every Activity. This is why
		// each handler below compares against myActivity.
		ATouchApplication.asAtouchApp(myActivity).registerActivityLifecycleCallbacks(this);
	}
	
	// Getter
	float getIdealZoomRadiusInPixels() {
		// Returns the resolver's ideal zoom diameter. MapRenderer.scaleTile divides the renderer
		// width by this value.
		return appearanceResolver.getIdealZoomDiameterInPixels();
	}

	// Events implementation
	@Override
	public void onLocationChanged(GeolocationPosition position) {
		MapPositionPersistentStorage.saveGeolocated(surface.getContext(), position);
		// The resolver is updated with this position before its floor and accuracy checks are
		// read.
		appearanceResolver.resolve(position);
		
		if (appearanceResolver.hasConsistentFloor()){
			// Returns without rebuilding when this floorplan is already loaded, so repeated fixes
			// on one floor stay cheap.
			surface.loadFloorplan(position.getFloorplan());
	
			// The marker is updated only after the floorplan load, because loading a new floorplan
			// replaces the marker object.
			surface.updateMapPosition(position);
		}

		boolean canShow = appearanceResolver.hasGoodAccuracy();
		// Availability follows accuracy even when the floor is inconsistent. It is not forced, so
		// it is ignored during the renderer's short window after resume.
		surface.notifyGeolocationAvailabilityChanged(canShow, false);
	}

	@Override
	public void onLocationSelected(GeolocationPosition position) {
		MapPositionPersistentStorage.saveIAmHere(surface.getContext(), position);
		appearanceResolver.resolve(position);
		
		if (appearanceResolver.hasConsistentFloor()){
			surface.loadFloorplan(position.getFloorplan());
			
			surface.updateMapPosition(position);
			// A user-selected position always makes the map visible, and it is forced so the
			// post-resume window does not hold it back.
			surface.notifyGeolocationAvailabilityChanged(true, true);
		}
	}

	@Override
	public void onUserLocationUnreachable() {		
		// Forced, so the map is hidden at once, even right after a resume.
		surface.notifyGeolocationAvailabilityChanged(false, true);
	}

	@Override
	public void onRequireCalibration() {
	}

	@Override
	public void onLocationLost(GeolocationPosition lastKnownLocation) {
		// Runs before the type check, so the resolver is updated even when the lost position is
		// then discarded.
		appearanceResolver.resolve(lastKnownLocation);
		
		if(MapPositionPersistentStorage.getType(surface.getContext()) != GeolocationConstants.PositionType.I_AM_HERE) {
			MapPositionPersistentStorage.saveLastKnown(surface.getContext(), lastKnownLocation);
		
			if (appearanceResolver.hasConsistentFloor()){
				surface.loadFloorplan(lastKnownLocation.getFloorplan());
				
				surface.updateMapPositionLost(lastKnownLocation);
				surface.notifyGeolocationAvailabilityChanged(true, true);
			}
		}
	}
	

	// Activity lifecycle callbacks implementation
	@Override
	public void onActivityResumed(Activity activity) {
		if (activity == myActivity) {
			surface.onResume();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity == myActivity) {
			surface.onPause();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		
	}

	@Override
	public void onActivityStopped(Activity activity) {
		
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == myActivity) {
			// After this, no lifecycle callbacks reach the renderer, and the Application no longer
			// references this listener.
			ATouchApplication.asAtouchApp(myActivity).unregisterActivityLifecycleCallbacks(this);
		}
	}
	
	
}
