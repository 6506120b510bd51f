/*
 * A map button that asks for the user's location when clicked and blinks while the request is
 * pending. A click pushes a location-request event on the bus. The button also listens for that
 * event type, and starts an endless fade when it arrives. A selected location or a cancelled
 * selection stops the fade. setEventBus and setEventFactory must both be called before the first
 * click, since performClick uses both.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionSelectionCanceled;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.listener.LocationRequestedListener;
import com.syrivel.domain.map.listener.OnUserPositionSelectionCanceledListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class LocalizationToggleButton extends Button implements UserLocationSelectedListener, OnUserPositionSelectionCanceledListener, LocationRequestedListener {
    private ViewEventFactory eventFactory;
    private EventBus eventBus;

    public LocalizationToggleButton(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setActiveGeolocationIcon() {
        setBackgroundResource(R.drawable.geoloc_located);
    }

   
    public void setNotActiveGeolocationIcon() {
        setBackgroundResource(R.drawable.geoloc_not_located);
    }
    
    public void setEventFactory(ViewEventFactory eventFactory) {
        this.eventFactory = eventFactory;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus; 
    }

    @Override
    public boolean performClick() {
    	// The request event is pushed before the normal click handling runs.
    	eventBus.push(eventFactory.createLocationRequestedEvent());
        return super.performClick();
    }

    /**
     * This private no-argument method overloads View.startAnimation(Animation), which it calls
     * below. The alpha goes from 1 to 0 in 500 ms, then back again because of REVERSE, repeating
     * until clearAnimation is called.
     */
    private void startAnimation() {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        startAnimation(anim);
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition point, boolean isTourMode, boolean firstNavigate) {
        // Only the animation is stopped here. The icon is switched by RouteModeMapComponent.
        clearAnimation();
    }

    @Override
    public void onUserPositionSelectionCanceled() {
        clearAnimation();
    }

    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnUserPositionSelectionCanceled.class, this);
        eventBus.register(OnLocationRequestedEvent.class, this);
    }

    @Override
    public void onRequestLocation() {
        startAnimation();
    }
}
