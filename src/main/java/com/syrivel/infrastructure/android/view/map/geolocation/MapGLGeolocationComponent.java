/*
 * Connects a GeolocationService to the map's EventBus. Geolocation callbacks store the position
 * through MapPositionPersistentStorage and push domain events built by the EventFactory. Pause,
 * resume and location-request events from the bus stop, start or query the service. Until listenTo
 * supplies the real bus, every push goes to a NullEventBus, including callbacks that arrive right
 * after the constructor attaches the component.
 */
package com.syrivel.infrastructure.android.view.map.geolocation;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationBinder;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationService;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceListener;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.listener.LocationRequestedListener;
import com.syrivel.infrastructure.android.utils.NullEventBus;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

public class MapGLGeolocationComponent implements GeolocationServiceListener, OnPauseResumeListener, LocationRequestedListener {

	private final GeolocationService geolocationService;
	private final EventFactory eventFactory;
	private final Context context;
	/**
	 * Not final, because listenTo replaces the placeholder bus.
	 */
	private EventBus eventBus;

	MapGLGeolocationComponent(Context context, EventFactory eventFactory, GeolocationBinder geolocationBinder) {
		this.context = context;
		this.eventFactory = eventFactory;
		this.eventBus = new NullEventBus();
		// Attaching registers this component as the service listener. The returned service is kept
		// so that pause, resume and location requests can drive it.
		geolocationService = geolocationBinder.attach(this);
	}

	@Override
	public void onUserLocationUnreachable() {
		eventBus.push(eventFactory.newUserPositionCanceledEvent());
	}

	@Override
	public void onRequireCalibration() {
		eventBus.push(eventFactory.newGeolocRequireCalibrationEvent());
	}

	@Override
	public void onLocationLost(GeolocationPosition lastKnownLocation) {
		if(MapPositionPersistentStorage.getType(context) != GeolocationConstants.PositionType.I_AM_HERE) {
			MapPositionPersistentStorage.saveLastKnown(context, lastKnownLocation);				
			eventBus.push(eventFactory.newUserPositionLostEvent(lastKnownLocation, true,false));
		}
	}

	@Override
	public void onLocationChanged(GeolocationPosition coordinates) {
		MapPositionPersistentStorage.saveGeolocated(context, coordinates);
		eventBus.push(eventFactory.newUserPositionChangedEvent(coordinates));
	}

	@Override
	public void onLocationSelected(GeolocationPosition coordinates) {
		MapPositionPersistentStorage.saveIAmHere(context, coordinates);
		eventBus.push(eventFactory.newUserPositionSelectedEvent(coordinates,true, false));
	}
	
	@Override
	public void listenTo(EventBus eventBus) {
		// The bus is stored before the registrations, so events pushed from callbacks use it from
		// then on.
		this.eventBus = eventBus;
		eventBus.register(OnPauseEvent.class, this);
		eventBus.register(OnResumeEvent.class, this);
		eventBus.register(OnLocationRequestedEvent.class, this);
	}

	@Override
	public void onPause() {
		geolocationService.stop();
	}

	@Override
	public void onResume(Context context) {
		// The Context argument is not used. Resuming only restarts the service.
		geolocationService.start();
	}

    @Override
    public void onRequestLocation() {
        geolocationService.requestLocation();
    }

}
