/*
 * Builds the about text for the settings screen by formatting the installed version name and the
 * last stored revision for the user's current locale into the about_text string resource.
 */
package com.syrivel.infrastructure.android.setting;

import android.content.Context;
import android.content.pm.PackageManager;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

public class SettingUtil {
    private final static String UKNOWN_VERSION_NAME = "Version not available";

    private SettingUtil() {}

    public static String getAboutApplicationText(Context context) {
        String versionName = getVersionName(context);

        String userCurrentLocale = LocaleService.getUserCurrentLocaleAsString(context);
        SherpaPreferences sherpaPreferences = SherpaPreferences.open(context);
        // The revision is looked up per locale string, so switching locale can change the number
        // shown.
        int currentRevisionId = sherpaPreferences.resolveLastLocaleRevision(userCurrentLocale);

        return context.getString(R.string.about_text, versionName, currentRevisionId);
    }

    /**
     * Returns UKNOWN_VERSION_NAME when the package lookup throws NameNotFoundException.
     */
    private static String getVersionName(Context context) {
        String version = UKNOWN_VERSION_NAME;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Nothing to do if package isn't found
        }
        return version;
    }
}
