package com.syrivel.infrastructure.android.view.strategy;

import android.database.Cursor;

/**
 * An on/off state of a list row's entity, such as being shortlisted, and how to change it.
 */
public interface ToggleStrategy {

    /**
     * @param cursor positioned on the entity's row
     */
    boolean isOn(int id, Cursor cursor);

    void toggleOn(int id);

    void toggleOff(int id);

    /**
     * @return whether the user must be logged in to change the state
     */
    boolean requireLogin();
}
