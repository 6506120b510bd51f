/*
 * Builds a MapAreaSizeProvider around a single compiled shape provider builder, made once when the
 * provider is created and then used for every floor plan asked for.
 */
package com.syrivel.atouch.infrastructure.map.mapprovider;

import android.content.Context;

import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

/**
 * Gives the map area of each floor plan: the size of its compiled plan, from the origin.
 */
public final class MapSizeFactory {

    private MapSizeFactory() {
    }

    public static MapAreaSizeProvider newProvider(Context context) {
        final ShapeProviderBuilder<CompiledShapeProvider> builder = CompiledShapeProviderFactory.newBuilder(context);
        return new MapAreaSizeProvider() {
            @Override
            public Rect getFloorplanRect(String floorplanID) {
                // Each call asks the builder for the plan of that id; the rectangle is anchored at
                // 0, 0 with the plan's map width and height, so a 2000 by 1500 plan gives new
                // Rect(0, 0, 2000, 1500).
                CompiledShapeProvider plan = builder.buildShapeProviderForIdentifier(floorplanID);
                return new Rect(0, 0, plan.getMapWidth(), plan.getMapHeight());
            }
        };
    }
}
