package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Intent;

import com.syrivel.domain.map.listener.RequestedToCloseListener;

/**
 * Asked to leave the map for another screen, or to close it.
 */
public interface ActivityChangeRequestedListener extends RequestedToCloseListener {

    void onSwitchActivityRequested(Intent activityIntent);
}
