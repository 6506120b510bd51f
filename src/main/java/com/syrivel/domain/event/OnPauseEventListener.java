package com.syrivel.domain.event;

/**
 * Told when the page holding the view pauses.
 */
public interface OnPauseEventListener {

    void onPause();
}
