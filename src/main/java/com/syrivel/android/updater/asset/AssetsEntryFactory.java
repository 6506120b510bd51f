/*
 * Turns repository keys into entries whose content is read from the app's bundled assets and
 * handed to a StorageWriter. writeTo maps the entry name to the asset path it opens, and for
 * gzipped template names it also changes the name under which the content is written.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.updater.R;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Extracts assets from <code>assets</code> dir, via {@link Context#getAssets()}
 */
public class AssetsEntryFactory implements EntryFactory {

    private final Context context;

    public AssetsEntryFactory(final Context context) {
        this.context = context;
    }

    @Override
    public RepositoryEntry newEntry(final String key, final String hash) {
        // The hash is ignored, so each entry is identified by its key alone.
        return new AssetEntry(key);
    }

    private class AssetEntry implements RepositoryEntry {
        private final String name;

        private AssetEntry(final String name) {
            this.name = name;
        }

        @Override
        public boolean nameMatchesWith(final String[] wildcards) {
            // Uses the array overload of the wildcard matcher, checking the entry name against all
            // of the given wildcards.
            return FileUtil.fileNameMatch(name, wildcards);
        }

        @Override
        public void writeTo(final StorageWriter writer) throws IOException {
            String filePath = name;
            String writtenFilePath = name;
            // Compiled floorplans are opened from the "floorplans/" asset folder but are still
            // written under their bare name.
            if (AssetFileNamePattern.FLOORPLAN_BINARIES_PATTERN.matches(name)) {
                filePath = "floorplans/" + filePath;
            } else if (AssetFileNamePattern.SPLASHCREENS_PATTERN.matches(name)) {
                // Splash screens are opened from the localized splash directory, adjusted for
                // screen density, and written under the plain entry name.
                filePath = this.resolveSplashScreenAssetPath(name);
            } else if (AssetFileNamePattern.JSTEMPLATE_TAR_GZ_PATTERN.matches(name)) {
                // The bundled asset is stored uncompressed, without the ".gz" suffix
                filePath = name.substring(0, name.length() - ".gz".length());
                // For example, "jstemplate.tar.gz" (17 characters) becomes "jstemplate.tar", which
                // is used both to open the asset and to name the written file.
                writtenFilePath = filePath;
            }

            InputStream inputStream = context.getAssets().open(filePath);
            writer.write(writtenFilePath, inputStream);
        }

        private String resolveSplashScreenAssetPath(final String name) {
            String splashscreenPath = FileUtils.getLocalizedAssetDirPath(R.string.assets_splashscreens_dir, context);
            return DensityUtils.resolveImageUrlAccordingScreenDensity(context, FileUtil.concatFileName(splashscreenPath, name));
        }

        /**
         * Deleting does nothing for entries that are read from bundled assets.
         */
        @Override
        public void delete() {
        }
    }
}
