package com.syrivel.beacon.polestar;

import android.content.Context;

import com.syrivel.atouch.domain.update.PostUpdateTask;

/**
 * Post-update task that performs no work.
 */
public class RefreshBeaconPostUpdateTask implements PostUpdateTask {

	/**
	 * No-op: nothing happens when an update is applied.
	 */
	@Override
	public void onUpdateApplied(Context context) {
	}
}
