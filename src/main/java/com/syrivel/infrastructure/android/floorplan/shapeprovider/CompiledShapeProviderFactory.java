/*
 * Gives a builder that turns a floor plan ID into its compiled shapes. It reads them from
 * floorplans/<ID>/plan.txt in the assets as UTF-8 and caches them per ID for the builder's life.
 * Lookups go through a synchronized method, so concurrent callers share one map and each file is
 * read at most once.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the compiled floor plans from the assets. A builder keeps each floor plan it has read,
 * so a builder kept across a rotation reads no file again.
 */
public final class CompiledShapeProviderFactory {

    private CompiledShapeProviderFactory() {
    }

    public static ShapeProviderBuilder<CompiledShapeProvider> newBuilder(Context context) {
        // Keeps the application context rather than the caller's, so a builder held past an
        // activity does not hold that activity.
        return new AssetShapeProviderBuilder(context.getApplicationContext());
    }

    private static class AssetShapeProviderBuilder implements ShapeProviderBuilder<CompiledShapeProvider> {

        private final Context context;
        private final Map<String, CompiledShapeProvider> providers = new HashMap<>();

        AssetShapeProviderBuilder(Context context) {
            this.context = context;
        }

        /**
         * An unknown or unreadable floor plan gives an empty one of that name.
         */
        @Override
        public synchronized CompiledShapeProvider buildShapeProviderForIdentifier(String identifier) {
            // Example: "hall" is looked up first; on a miss the path built is
            // floorplans/hall/plan.txt.
            CompiledShapeProvider provider = providers.get(identifier);
            if (provider == null) {
                String path = AndroidFloorplanProvider.assetPath(identifier, AndroidFloorplanProvider.PLAN_FILE);
                // The reader closes the asset stream whether reading ends or fails.
                try (Reader reader = new InputStreamReader(context.getAssets().open(path), StandardCharsets.UTF_8)) {
                    provider = CompiledShapeProvider.read(identifier, reader);
                } catch (IOException e) {
                    Logger.getLogger().e(CompiledShapeProviderFactory.class, "Cannot read the floor plan " + path, e);
                    // The empty provider is cached too, so a missing file is not retried and not
                    // logged again by this builder.
                    provider = new CompiledShapeProvider(identifier);
                }
                providers.put(identifier, provider);
            }
            return provider;
        }
    }
}
