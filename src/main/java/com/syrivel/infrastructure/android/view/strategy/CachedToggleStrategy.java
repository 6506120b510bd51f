package com.syrivel.infrastructure.android.view.strategy;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the states it changed, so a row shows its new state even while the list's cursor
 * still holds the old one.
 */
public class CachedToggleStrategy implements ToggleStrategy {

    private final ToggleStrategy strategy;
    private final Map<Integer, Boolean> states = new HashMap<Integer, Boolean>();

    public CachedToggleStrategy(ToggleStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public boolean isOn(int id, Cursor cursor) {
        Boolean state = states.get(id);
        return state != null ? state : strategy.isOn(id, cursor);
    }

    @Override
    public void toggleOn(int id) {
        strategy.toggleOn(id);
        states.put(id, true);
    }

    @Override
    public void toggleOff(int id) {
        strategy.toggleOff(id);
        states.put(id, false);
    }

    @Override
    public boolean requireLogin() {
        return strategy.requireLogin();
    }
}
