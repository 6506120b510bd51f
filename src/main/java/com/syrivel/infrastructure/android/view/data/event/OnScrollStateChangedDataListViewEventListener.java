package com.syrivel.infrastructure.android.view.data.event;

/**
 * Hears the scroll state changes of a data list (AbsListView.OnScrollListener states).
 */
public interface OnScrollStateChangedDataListViewEventListener {

    void onScrollStateChanged(int scrollState);
}
