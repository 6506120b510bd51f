/*
 * Creates position converters from a Context. newConverter wraps the PoleStar converter in the
 * map-scaling decorator and gives both one configuration provider. newPolestarConverter returns
 * the converter alone, so its output stays in original image pixels.
 */
package com.syrivel.android.geolocation.polestar.position;

import android.content.Context;

import com.syrivel.android.geolocation.polestar.configuration.ConfigurationProviderFactory;
import com.syrivel.android.geolocation.polestar.configuration.PoleStarConfigurationProvider;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapAreaSizeProvider;
import com.syrivel.atouch.infrastructure.map.mapprovider.MapSizeFactory;

public class PolestarPositionConverterFactory implements PositionConverterFactory {
    @Override
    public PositionConverter newConverter(Context context) {
        PoleStarConfigurationProvider poleStarConfigurationProvider = ConfigurationProviderFactory.newConfigurationProvider(context);
        PositionConverter poleStarConverter = new PoleStarPositionConverter(poleStarConfigurationProvider);
        MapAreaSizeProvider mapAreaSizeProvider = MapSizeFactory.newProvider(context);
        // The decorator gets the same provider instance as the inner converter, so both resolve
        // the same hall for a given altitude.
        return new OpenGlMapPositionConverter(poleStarConverter, mapAreaSizeProvider, poleStarConfigurationProvider);
    }

    public PositionConverter newPolestarConverter(Context context) {
        PoleStarConfigurationProvider poleStarConfigurationProvider = ConfigurationProviderFactory.newConfigurationProvider(context);
        return new PoleStarPositionConverter(poleStarConfigurationProvider);
    }
}
