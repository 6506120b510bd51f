package com.syrivel.android.updater.service.infrastructure.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.updater.service.domain.DownloadState;
import com.syrivel.android.updater.service.domain.provider.DownloadStateProvider;

/**
 * Keeps the download state in the updater's preferences, shared by the service, the activity and
 * the check. The preferences are opened on each call, so the provider may be made before its
 * context is attached.
 */
public class SharedPrefDownloadStateProvider implements DownloadStateProvider {
    static final String PREFERENCES_NAME = "updater";
    private static final String STATE_KEY = "download_state";

    private final Context context;

    public SharedPrefDownloadStateProvider(final Context context) {
        this.context = context;
    }

    @Override
    public DownloadState pullCurrentState() {
        String state = preferences().getString(STATE_KEY, DownloadState.IDLE.name());
        try {
            return DownloadState.valueOf(state);
        } catch (IllegalArgumentException e) {
            return DownloadState.IDLE;
        }
    }

    @Override
    public void pushNewState(final DownloadState state) {
        preferences().edit().putString(STATE_KEY, state.name()).commit();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
