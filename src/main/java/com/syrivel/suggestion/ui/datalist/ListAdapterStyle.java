package com.syrivel.suggestion.ui.datalist;

/**
 * Look of a suggestion row, applied to the holder of the row's innermost adapter.
 */
public interface ListAdapterStyle {

    void applyStyle(Object holder);
}
