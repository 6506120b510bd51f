/*
 * Builds map event objects, one factory method per event kind, and each call returns a new
 * instance built from its arguments. The factory has no fields, so one instance can be shared and
 * its methods called in any order. Every method is declared to return the raw Event type, so
 * callers lose the listener type. The event's own sendTo decides which listener method runs, as
 * OnGeolocRequireCalibration shows.
 */
package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.infrastructure.android.view.map.event.OnViewScaleChangedEvent;

public class EventFactory {

	/**
	 * The map position, shared location and focus flag go to the event unchanged, and no argument
	 * is checked here.
	 */
	public Event newSearchLocationSelectedEvent(MapPosition location, SharedLocation otherPosition, boolean shouldRequestFocus) {
		return new OnSearchLocationSelectedEvent(location, otherPosition, shouldRequestFocus);
	}

	public Event newOnBoothSelectionClearedEvent() {
		return new OnBoothSelectionClearedEvent();
	}

	public Event createFloorplanChangedEvent(String newFloorplanName) {
		return new OnFloorplanChangedEvent(newFloorplanName);
	}

	public Event newOnLoadEvent(Context ApplicationContext, IBundle savedInstance) {
		return new OnLoadStateEvent(ApplicationContext, savedInstance);
	}

	public Event newOnSaveEvent(IBundle outState) {
		return new OnSaveStateEvent(outState);
	}

	public Event createOnChangedToBrowsingModeEvent() {
		return new OnChangedToBrowsingModeEvent();
	}

	public Event createOnChangedToRouteModeEvent() {
		return new OnChangedToRouteModeEvent();
	}

	public Event newWayFindingClearedEvent() {
		return new OnWayFindingClearedEvent();
	}

    /**
     * The location-requested event class comes from the map factory package, not from this one.
     */
    public Event createLocationRequestedEvent() {
        return new OnLocationRequestedEvent();
    }

    public Event createOnRequestNextEvent() {
        return new OnRequestNext();
    }

    public Event createOnRequestPreviousEvent() {
        return new OnRequestPrevious();
    }

    public Event createOnRequestedActivityToBeCloseEvent() {
        return new OnRequestedActivityToBeCloseEvent();
    }

    /**
     * The route size is passed as given, with no range check, so zero or negative values reach the
     * event unchanged.
     */
    public Event createOnRouteSizeChangedEvent(int routeSize) {
        return new OnRouteSizeChangedEvent(routeSize);
    }

    /**
     * current and next are both Booth, so swapping them still compiles. Keep the order current,
     * next, then index.
     */
    public Event createCurrentNextBoothChangedEvent(Booth current, Booth next, int currentIndexOfBoothSelected) {
        return new OnCurrentNextBoothChangedEvent(current, next, currentIndexOfBoothSelected);
    }

    /**
     * The metapoint id is a short, so a caller holding an int must narrow it, and values above
     * 32767 wrap to negative.
     */
    public Event createOnMetapointBecameInvisibleEvent(short metapointID) {
        return new OnMetapointBecameInvisibleEvent(metapointID);
    }

    public Event createOnMetapointBecameVisibleEvent(short metapointID) {
        return new OnMetapointBecameVisibleEvent(metapointID);
    }

    public Event createOnRetainExpensiveObjectEvent(IObjectBundle objToBundle) {
        return new OnRetainExpensiveObjectEvent(objToBundle);
    }

    public Event newOnExpensiveObjectRestoredEvent(IObjectBundle bundle) {
        return new OnExpensiveObjectRestoredEvent(bundle);
    }

	/**
	 * loadMap and shouldRequestFocus are both booleans in that order, so swapping them still
	 * compiles. newUserPositionLostEvent keeps the same order with isLoadingRequired.
	 */
	public Event newUserPositionSelectedEvent(GeolocationPosition location, boolean loadMap, boolean shouldRequestFocus) {
		return new OnUserLocationSelectedEvent(location, loadMap, shouldRequestFocus);
	}

	public Event newViewScaleChangedEvent(float scaleValue) {
		return new OnViewScaleChangedEvent(scaleValue);
	}

	public Event newUserPositionChangedEvent(GeolocationPosition location) {
		return new OnUserPositionChangedEvent(location);
	}

	public Event newUserPositionLostEvent(GeolocationPosition oldPosition, boolean isLoadingRequired, boolean shouldRequestFocus) {
		return new OnUserPositionLostEvent(oldPosition, isLoadingRequired, shouldRequestFocus);
	}

	public Event newUserPositionCanceledEvent() {
		return new OnUserPositionSelectionCanceled();
	}

    public Event newOnWayFindingCreated(PathCollection pathColl, SharedLocation sharedLocation, boolean shouldRequestFocus) {
        return new OnWayFindingCreatedEvent(pathColl, sharedLocation, shouldRequestFocus);
    }

    /**
     * Source comes before destination, and both are MapPosition, so reversed arguments compile
     * silently.
     */
    public Event newOnWayFindingSelected(MapPosition sourceLocation, MapPosition destinationLocation, SharedLocation sharedLocation, boolean shouldRequestFocus) {
        return new OnWayFindingSelectedEvent(sourceLocation, destinationLocation, sharedLocation, shouldRequestFocus);
    }

    public Event newOnWayFindingNotFound() {
        return new OnWayFindingNotFound();
    }

    public Event newOnGeozoneClickedEvent(String geozoneName, Context applicationContext){
        return new OnGeozoneClickedEvent(geozoneName, applicationContext);
    }

    public Event newGeolocRequireCalibrationEvent(){
        return new OnGeolocRequireCalibration();
    }
}
