package com.syrivel.infrastructure.android.view.data.style;

/**
 * Look of a row, applied to the row's view holder.
 */
public interface HolderStyle<T> {

    void apply(T holder);
}
