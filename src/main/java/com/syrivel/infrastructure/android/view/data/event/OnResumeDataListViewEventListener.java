package com.syrivel.infrastructure.android.view.data.event;

import com.syrivel.infrastructure.android.view.data.DataListView;

/**
 * Hears a data list resume, before the list reloads.
 */
public interface OnResumeDataListViewEventListener {

    void onResume(DataListView dataListView);
}
