package com.syrivel.start;

import android.content.Context;

import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The sample show's release files (splash config and images, menus), put in the release folder
 * from the APK assets as the updater's asset writers put them there; and the visible windows a
 * splash screen needs to rotate.
 */
public final class ShowFixture {

    private static final String WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible";

    private ShowFixture() {
    }

    public static void releaseShowFiles(Context context) throws IOException {
        copyAsset(context, "config.xml", FileUtils.getReleasedFilePath(context, "config.xml"));
        copyAsset(context, "mainmenu.menu", FileUtils.localizedReleaseFilePath(context, "mainmenu.menu"));
        copyAsset(context, "home.actionmenu", FileUtils.localizedReleaseFilePath(context, "home.actionmenu"));
        String density = DensityUtils.getScreenDensityAsString(context);
        for (String image : new String[] {"splash1.png", "splash2.png"}) {
            String name = density + "_" + image;
            copyAsset(context, "splashscreens/en_US/" + name, FileUtils.localizedReleaseFilePath(context, name));
        }
    }

    private static void copyAsset(Context context, String asset, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(asset);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Robolectric marks windows visible only on request (or with native graphics); a view
     * flipper only turns in a visible window.
     */
    public static void showWindows() {
        System.setProperty(WINDOWS_VISIBLE, "true");
    }

    public static void restoreWindows() {
        System.clearProperty(WINDOWS_VISIBLE);
    }
}
