/*
 * Each call goes through PluginFactory.createSharedLocationFactory and returns whatever factory
 * the plugin registry gives.
 */
package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import com.syrivel.atouch.infrastructure.runtime.PluginFactory;

/**
 * Finds the registered {@link SharedLocationFactory}.
 */
public final class SharedLocationUtils {

    /**
     * The private constructor leaves the static method as the only entry point.
     */
    private SharedLocationUtils() {
    }

    public static SharedLocationFactory newFactory() {
        return PluginFactory.createSharedLocationFactory();
    }
}
