package com.syrivel.domain.map.dialog;

/**
 * A waiting dialog of the map.
 */
public interface ProgressDialog {

    void show();

    void dismiss();
}
