package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.android.geolocation.manual.DefaultGeolocationServiceFactory;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceFactory;
import com.syrivel.atouch.domain.geolocalization.GeolocationServiceFactoryDecorator;
import com.syrivel.atouch.domain.geolocalization.NullGeolocationServiceFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactoryDecorator;
import com.syrivel.smartaction.command.StandardSmartActionFactory;

/**
 * Builds the services whose standard implementation the registered plugins decorate.
 */
public final class PluginAbstractFactory {

    private PluginAbstractFactory() {
    }

    /**
     * @return the standard smart action factory, wrapped by every registered
     *         SmartActionFactoryDecorator
     */
    public static SmartActionFactory newSmartActionFactory() {
        return (SmartActionFactory) Decorator.decorate(new StandardSmartActionFactory())
                .withImplementationsOf(SmartActionFactoryDecorator.class);
    }

    /**
     * @return the default geolocation (the user picks their place by hand), wrapped by every
     *         registered GeolocationServiceFactoryDecorator (indoor positioning, for example)
     */
    public static GeolocationServiceFactory newGeoLocationService() {
        return (GeolocationServiceFactory) Decorator.decorate(new DefaultGeolocationServiceFactory())
                .withImplementationsOf(GeolocationServiceFactoryDecorator.class);
    }

    /**
     * @return a geolocation that never asks the user: nothing by itself, wrapped by every
     *         registered GeolocationServiceFactoryDecorator, for services and screens that
     *         only take a position when one is found for them
     */
    public static GeolocationServiceFactory newNullGeolocationService() {
        return (GeolocationServiceFactory) Decorator.decorate(new NullGeolocationServiceFactory())
                .withImplementationsOf(GeolocationServiceFactoryDecorator.class);
    }
}
