package com.syrivel.domain.wayfinding;

/**
 * A list of booths and exhibitors that can be filtered.
 */
public interface IExhibitorListProvider {

    void filter(String text);
}
