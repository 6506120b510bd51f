package com.syrivel.start;

import android.content.Context;

import com.syrivel.android.updater.service.infrastructure.task.UpdaterStartupTask;

/**
 * Sets the program up as its start does before a test opens a screen directly: the start-up task
 * puts the show database and the release files (pages, menus, splash config and images) in place
 * from the APK assets. Also the visible windows a splash screen needs to rotate.
 */
public final class ShowFixture {

    private static final String WINDOWS_VISIBLE = "robolectric.areWindowsMarkedVisible";

    private ShowFixture() {
    }

    public static void installShow(Context context) throws Exception {
        new UpdaterStartupTask().run(context);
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
