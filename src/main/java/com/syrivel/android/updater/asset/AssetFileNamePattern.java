/*
 * Lists the file-name wildcard patterns that pick out bundled update assets. The asset writers and
 * asset entries use matches to route each file by its name, and the deprecated toArray turns the
 * patterns into concrete names for a given device.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.util.file.FileUtil;

import java.util.ArrayList;
import java.util.List;

public enum AssetFileNamePattern {
    APPDRIVER_ARCHIVE_PATTERN("*_*.AppDriver.xml.tar"),
    FLOORPLAN_BINARIES_PATTERN("*.compile"),
    PDB_FILE_PATTERN("*.jscx"),
    CONTENTS_PATTERN("contents.xml"),
    SPLASHCREENS_PATTERN("*splash*.png"),
    CONFIG_FILE_PATTERN("config.xml"),
    JSTEMPLATE_TAR_GZ_PATTERN("jstemplate.tar.gz"),
    JSTEMPLATE_TAR_PATTERN("jstemplate.tar");
    private final String filePattern;

    private AssetFileNamePattern(final String filePattern) {
        this.filePattern = filePattern;
    }

    /**
     * Delegates to the shared wildcard matcher with this constant's pattern, so no other state is
     * involved.
     */
    public boolean matches(final String fileName) {
        return FileUtil.fileNameMatch(fileName, filePattern);
    }

    @Deprecated
    public static String[] toArray(final Context context) {
        List<String> results = new ArrayList<>();
        for (AssetFileNamePattern value : AssetFileNamePattern.values()) {
            if (SPLASHCREENS_PATTERN.equals(value)) {
                // Splash patterns get the screen density string as a prefix, so the result depends
                // on the device behind the context.
                results.add(DensityUtils.getScreenDensityAsString(context) + value.filePattern);
            } else if (APPDRIVER_ARCHIVE_PATTERN.equals(value)) {
                // The literal "*_*" (stars escaped for the regex) is replaced once by the current
                // locale string; other patterns come out unchanged, in declaration order.
                results.add(value.filePattern.replaceFirst("\\*_\\*", LocaleService.getUserCurrentLocaleAsString(context)));
            } else {
                results.add(value.filePattern);
            }

        }

        return results.toArray(new String[results.size()]);
    }
}
