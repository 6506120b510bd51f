package com.syrivel.domain.event;

/**
 * Told when the page holding the view resumes.
 */
public interface OnResumeEventListener {

    void onResume();
}
