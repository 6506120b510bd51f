package com.syrivel.android.uicomponents.cells.adapter;

/**
 * Look of a row, applied to the holder of the row's innermost adapter.
 */
public interface ListAdapterStyle {

    void applyStyle(Object holder);
}
