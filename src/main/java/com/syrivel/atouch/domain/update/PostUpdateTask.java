package com.syrivel.atouch.domain.update;

import android.content.Context;

/**
 * Plugin run once a content update has been applied.
 */
public interface PostUpdateTask {

    /**
     * Called after the update commands have run.
     *
     * @param context the context
     */
    void onUpdateApplied(Context context);
}
