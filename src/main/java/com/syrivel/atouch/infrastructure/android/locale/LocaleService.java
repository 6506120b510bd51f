package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The locale of the show content: the one the user chose, else the device locale when the show
 * supports it, else the first supported locale (R.array.supported_locales).
 */
public final class LocaleService {

    private LocaleService() {
    }

    public static String getUserCurrentLocaleAsString(Context context) {
        Locale userLocale = SherpaPreferences.open(context).getUserCurrentLocale();
        if (!SherpaPreferences.UNKNOWN_LOCALE.equals(userLocale)) {
            return LocaleUtils.localeToString(userLocale);
        }
        List<String> supported = Arrays.asList(context.getResources().getStringArray(R.array.supported_locales));
        String deviceLocale = LocaleUtils.localeToString(Locale.getDefault());
        return supported.contains(deviceLocale) ? deviceLocale : supported.get(0);
    }
}
