package com.syrivel.domain.map.dialog;

/**
 * A dialog of the map.
 */
public interface Dialog {

    void show();
}
