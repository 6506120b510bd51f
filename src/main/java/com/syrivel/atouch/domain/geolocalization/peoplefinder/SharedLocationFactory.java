/*
 * A converter reads the location another user shared. A SharedUserLocation wraps the user's own
 * position and drives a ShareRequestAggregate, which it either fills and sends or cancels.
 */
package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;

import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * A plugin that converts shared locations from and to map positions. With none registered,
 * {@link #NONE} shares nothing and converts nothing.
 */
public interface SharedLocationFactory {

    SharedLocationFactory NONE = new SharedLocationFactory() {
        @Override
        public SharedLocationConverter newConverter(Context context) {
            return new SharedLocationConverter() {
                @Override
                public MapPosition fromData(SharedLocationData data) {
                    // The data is ignored and each call builds a new null position through
                    // MapPosition.newNullPosition().
                    return MapPosition.newNullPosition();
                }
            };
        }

        @Override
        public SharedUserLocation newSharedLocation(MapPosition position) {
            return new SharedUserLocation() {
                @Override
                public void share(Context context, ShareRequestAggregate request) {
                    // The request is always cancelled without any argument being added, so NONE
                    // never sends a share, and the given position is never used.
                    request.cancel();
                }
            };
        }
    };

    SharedLocationConverter newConverter(Context context);

    SharedUserLocation newSharedLocation(MapPosition position);
}
