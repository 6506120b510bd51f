package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Context;

import com.syrivel.common.event.EventListener;

/**
 * Told when the map activity pauses and resumes.
 */
public interface OnPauseResumeListener extends EventListener {

    void onPause();

    void onResume(Context context);
}
