package com.syrivel.android.updater.asset;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.updater.R;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.writer.StorageWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Writes show content files into the release folder, each by its kind (see
 * {@link AssetFileNamePattern}): the app driver archive unpacked into the user's locale, the
 * template archive unpacked, splash screens into the locale, the rest as they are.
 */
public class ReleaseFilesInstaller {
    private static final String FLOORPLAN_ASSET_DIR = "floorplans";
    /**
     * Written into the release folder once the assets are installed: the app version and the
     * locale they were installed for.
     */
    private static final String INSTALLED_MARKER = ".assets";

    private final Context context;

    public ReleaseFilesInstaller(final Context context) {
        this.context = context;
    }

    /**
     * @return true when the assets of this app version were installed for the user's locale
     */
    public boolean isAssetContentInstalled() {
        return installedContentId().equals(FileUtils.readReleaseFileContent(context, INSTALLED_MARKER));
    }

    /**
     * Installs the content shipped in the APK assets for the user's locale and screen density.
     */
    @SuppressWarnings("deprecation")
    public void installFromAssets() throws IOException {
        String[] wildcards = AssetFileNamePattern.toArray(context);
        EntryFactory entryFactory = new AssetsEntryFactory(context);
        for (String name : listAssetNames()) {
            RepositoryEntry entry = entryFactory.newEntry(name, null);
            if (entry.nameMatchesWith(wildcards)) {
                install(entry);
            }
        }
        byte[] marker = installedContentId().getBytes(StandardCharsets.UTF_8);
        newReleaseDirectoryWriter().write(INSTALLED_MARKER, new ByteArrayInputStream(marker));
    }

    /**
     * Writes one entry into the release folder.
     */
    public void install(final RepositoryEntry entry) throws IOException {
        AssetWriterFactory writerFactory = new AssetWriterFactory(context);
        entry.writeTo(new AssetStreamWriter(writerFactory).decorate(newReleaseDirectoryWriter()));
    }

    private StorageWriter newReleaseDirectoryWriter() {
        return new AssetWriterFactory(context).newDirectoryWriter(new File(FileUtils.getReleaseRootPath(context)));
    }

    @SuppressWarnings("deprecation")
    private String installedContentId() {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        return versionCode + " " + LocaleService.getUserCurrentLocaleAsString(context);
    }

    /**
     * The names at the asset root, of the floor plan binaries and of the user's splash screens:
     * where {@link AssetsEntryFactory} reads each kind.
     */
    private Set<String> listAssetNames() throws IOException {
        Set<String> names = new LinkedHashSet<>();
        addAll(names, context.getAssets().list(""));
        addAll(names, context.getAssets().list(FLOORPLAN_ASSET_DIR));
        addAll(names, context.getAssets().list(FileUtils.getLocalizedAssetDirPath(R.string.assets_splashscreens_dir, context)));
        return names;
    }

    private static void addAll(final Set<String> names, final String[] assetNames) {
        if (assetNames != null) {
            for (String name : assetNames) {
                names.add(name);
            }
        }
    }
}
